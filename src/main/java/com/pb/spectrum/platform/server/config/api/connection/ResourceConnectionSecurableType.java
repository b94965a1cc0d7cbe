package com.pb.spectrum.platform.server.config.api.connection;

/**
 * A kind of resource connection as it is listed: name and label.
 */
public class ResourceConnectionSecurableType {
    private final String name;
    private final String label;

    public ResourceConnectionSecurableType(String name, String label) {
        this.name = name;
        this.label = label;
    }

    public String getName() {
        return name;
    }

    public String getLabel() {
        return label;
    }
}
