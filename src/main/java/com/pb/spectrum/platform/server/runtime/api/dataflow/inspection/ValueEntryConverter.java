package com.pb.spectrum.platform.server.runtime.api.dataflow.inspection;

import com.g1.dcg.stage.DataMap;

import java.util.LinkedHashMap;

/**
 * Turns a row of data into the entry that clients see.
 */
public class ValueEntryConverter {

    public DataMapEntry convert(DataMap dataMap) {
        return new DataMapEntry(new LinkedHashMap<>(dataMap));
    }
}
