package com.pb.spectrum.platform.server.config.api.stage;

/**
 * A stage that flows can use.
 */
public class StageDescriptor {
    private final String name;

    public StageDescriptor(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
