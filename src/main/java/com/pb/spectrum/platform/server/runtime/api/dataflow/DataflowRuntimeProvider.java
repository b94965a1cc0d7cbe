package com.pb.spectrum.platform.server.runtime.api.dataflow;

import com.g1.dcg.stage.DataMap;
import com.g1.dcg.stage.StageException;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Runs stages of dataflows.
 */
public interface DataflowRuntimeProvider {

    /**
     * Runs one stage on the given input rows.
     *
     * @param stageName the stage
     * @param settings  the stage's settings as XML
     * @param options   web-service options
     * @param inputs    the rows of each input
     * @return the rows of each output, one output per input
     * @throws StageException when the stage is unknown or fails
     */
    List<Collection<DataMap>> previewStage(String stageName, String settings, Map<String, String> options,
            List<Iterable<DataMap>> inputs) throws StageException;
}
