package com.pb.spectrum.platform.server.common.api.flows.dataflow;

import com.g1.dcg.stage.Settings;
import com.g1.dcg.stage.StageException;

/**
 * Knows the settings class of each stage.
 */
public interface SettingsProvider {

    /**
     * @throws StageException when no stage has that name
     */
    Class<? extends Settings> getSettingsClass(String stageName) throws StageException;
}
