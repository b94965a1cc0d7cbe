package com.g1.dcg.managers.dataflow;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.pb.spectrum.platform.server.runtime.api.dataflow.inspection.DataMapEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows that go into or come out of one port of a previewed stage.
 */
public class PreviewData {
    @JsonProperty
    private List<DataMapEntry> dataMaps;

    public PreviewData() {
        this(new ArrayList<>());
    }

    public PreviewData(List<DataMapEntry> dataMaps) {
        this.dataMaps = dataMaps;
    }

    public List<DataMapEntry> getDataMaps() {
        return dataMaps;
    }
}
