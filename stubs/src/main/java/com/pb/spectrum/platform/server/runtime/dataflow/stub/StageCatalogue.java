// Stands in for the dataflow runtime's stage catalogue: the stages that flows can use, by name.
package com.pb.spectrum.platform.server.runtime.dataflow.stub;

import com.g1.dcg.stage.DataMap;
import com.g1.dcg.stage.Settings;
import com.g1.dcg.stage.StageException;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

/**
 * The stages the runtime holds: only {@link FieldSelector}.
 */
public class StageCatalogue {

    /**
     * A stage: the class of its settings and what it makes of the rows of one input.
     */
    public interface Stage {
        Class<? extends Settings> getSettingsClass();

        Collection<DataMap> process(Settings settings, Iterable<DataMap> input);
    }

    private final Map<String, Stage> stages = Map.of("FieldSelector", new FieldSelector());

    public Set<String> getStageNames() {
        return stages.keySet();
    }

    /**
     * @throws StageException when no stage has that name
     */
    public Stage getStage(String name) throws StageException {
        Stage stage = name == null ? null : stages.get(name);
        if (stage == null) {
            throw new StageException("Unknown stage " + name);
        }
        return stage;
    }
}
