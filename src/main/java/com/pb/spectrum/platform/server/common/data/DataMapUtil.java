/*
 * Copies a map's entries into a new DataMap in that map's iteration order; a null map gives an
 * empty row.
 */
package com.pb.spectrum.platform.server.common.data;

import com.g1.dcg.stage.DataMap;

import java.util.Map;

/**
 * Makes rows of data.
 */
public final class DataMapUtil {

    private DataMapUtil() {
    }

    public static DataMap create(Map<String, Object> values) {
        DataMap dataMap = new DataMap();
        if (values != null) {
            dataMap.putAll(values);
        }
        return dataMap;
    }
}
