package com.pb.spectrum.platform.server.config.api.flow;

/**
 * A flow as a list shows it: id, name and description.
 */
public class FlowListDescriptor {
    private final String id;
    private final String name;
    private final String description;

    public FlowListDescriptor(String id, String name, String description) {
        this.id = id;
        this.name = name;
        this.description = description;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }
}
