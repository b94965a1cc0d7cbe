// Stands in for the dataflow runtime that previews one stage on sample rows.
package com.pb.spectrum.platform.server.runtime.dataflow.stub;

import com.g1.dcg.stage.DataMap;
import com.g1.dcg.stage.Settings;
import com.g1.dcg.stage.StageException;
import com.pb.spectrum.platform.server.runtime.api.dataflow.DataflowRuntimeProvider;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;

/**
 * Runs the stages of a {@link StageCatalogue}: reads the settings XML into the stage's settings
 * class and processes each input into one output.
 */
public class CatalogueRuntimeProvider implements DataflowRuntimeProvider {
    private StageCatalogue stageCatalogue;

    public void setStageCatalogue(StageCatalogue stageCatalogue) {
        this.stageCatalogue = stageCatalogue;
    }

    @Override
    public List<Collection<DataMap>> previewStage(String stageName, String settings, Map<String, String> options,
            List<Iterable<DataMap>> inputs) throws StageException {
        StageCatalogue.Stage stage = stageCatalogue.getStage(stageName);
        Settings stageSettings;
        try {
            stageSettings = (Settings) JAXBContext.newInstance(stage.getSettingsClass()).createUnmarshaller()
                    .unmarshal(new StringReader(settings));
        } catch (JAXBException e) {
            throw new StageException("Bad settings for " + stageName, e);
        }
        List<Collection<DataMap>> outputs = new ArrayList<>();
        for (Iterable<DataMap> input : inputs) {
            outputs.add(stage.process(stageSettings, input));
        }
        return outputs;
    }
}
