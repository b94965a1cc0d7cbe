package com.pb.spectrum.platform.server.config.rest.managers.connection;

import com.pb.spectrum.platform.server.config.api.connection.ResourceConnectionDescriptor;

import java.util.List;

/**
 * What the UI needs to draw the form of a connection type: its name, label and option names.
 */
public class ResourceConnectionTypeDescription {
    private final String name;
    private final String label;
    private final List<String> options;

    public ResourceConnectionTypeDescription(ResourceConnectionDescriptor descriptor) {
        this.name = descriptor.getType();
        this.label = descriptor.getLabel();
        this.options = descriptor.getOptions();
    }

    public String getName() {
        return name;
    }

    public String getLabel() {
        return label;
    }

    public List<String> getOptions() {
        return options;
    }
}
