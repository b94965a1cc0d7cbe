package com.pb.spectrum.platform.server.config.api.connection;

import java.util.List;

/**
 * Describes a kind of resource connection: its type name, its label and the names of its options.
 */
public class ResourceConnectionDescriptor {
    private String type;
    private String label;
    private List<String> options;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public List<String> getOptions() {
        return options;
    }

    public void setOptions(List<String> options) {
        this.options = options;
    }
}
