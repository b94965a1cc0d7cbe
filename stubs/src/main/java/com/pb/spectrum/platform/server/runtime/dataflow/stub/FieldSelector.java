// Stands in for a stage of the dataflow runtime: keeps only the chosen fields of each row.
package com.pb.spectrum.platform.server.runtime.dataflow.stub;

import com.g1.dcg.stage.DataMap;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The stage that passes each row on with only the fields its settings name.
 */
public class FieldSelector implements StageCatalogue.Stage {

    /**
     * The names of the fields to keep.
     */
    @XmlRootElement(name = "fieldSelector")
    @XmlType(name = "fieldSelectorSettings")
    @XmlAccessorType(XmlAccessType.FIELD)
    public static class Settings extends com.g1.dcg.stage.Settings {
        @XmlElement(name = "field")
        private List<String> fields = new ArrayList<>();

        public List<String> getFields() {
            return fields;
        }

        public void setFields(List<String> fields) {
            this.fields = fields;
        }
    }

    @Override
    public Class<Settings> getSettingsClass() {
        return Settings.class;
    }

    @Override
    public Collection<DataMap> process(com.g1.dcg.stage.Settings settings, Iterable<DataMap> input) {
        List<String> fields = ((Settings) settings).getFields();
        List<DataMap> output = new ArrayList<>();
        for (DataMap row : input) {
            DataMap selected = new DataMap();
            for (String field : fields) {
                if (row.containsKey(field)) {
                    selected.put(field, row.get(field));
                }
            }
            output.add(selected);
        }
        return output;
    }
}
