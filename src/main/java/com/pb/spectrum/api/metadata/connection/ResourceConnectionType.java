package com.pb.spectrum.api.metadata.connection;

/**
 * Names a kind of resource connection.
 */
public class ResourceConnectionType {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
