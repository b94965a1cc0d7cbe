// Stands in for the dataflow runtime's settings lookup: the settings class of each catalogued stage.
package com.pb.spectrum.platform.server.runtime.dataflow.stub;

import com.g1.dcg.stage.Settings;
import com.g1.dcg.stage.StageException;
import com.pb.spectrum.platform.server.common.api.flows.dataflow.SettingsProvider;

/**
 * Serves the settings classes of the stages in a {@link StageCatalogue}.
 */
public class CatalogueSettingsProvider implements SettingsProvider {
    private StageCatalogue stageCatalogue;

    public void setStageCatalogue(StageCatalogue stageCatalogue) {
        this.stageCatalogue = stageCatalogue;
    }

    @Override
    public Class<? extends Settings> getSettingsClass(String stageName) throws StageException {
        return stageCatalogue.getStage(stageName).getSettingsClass();
    }
}
