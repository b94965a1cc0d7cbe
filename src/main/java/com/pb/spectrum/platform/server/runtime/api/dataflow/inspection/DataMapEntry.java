package com.pb.spectrum.platform.server.runtime.api.dataflow.inspection;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Map;

/**
 * One row of data as clients send and see it.
 */
public class DataMapEntry {
    @JsonProperty
    private Map<String, Object> value;

    public DataMapEntry() {
    }

    public DataMapEntry(Map<String, Object> value) {
        this.value = value;
    }

    public Map<String, Object> value() {
        return value;
    }
}
