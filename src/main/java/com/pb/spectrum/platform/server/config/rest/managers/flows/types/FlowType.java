package com.pb.spectrum.platform.server.config.rest.managers.flows.types;

/**
 * The kinds of flow.
 */
public enum FlowType {
    Dataflow, ProcessFlow;

    /**
     * @param name a type name in any case
     * @return the type of that name
     * @throws IllegalArgumentException when the name is null or names no type
     */
    public static FlowType getValueOf(String name) {
        for (FlowType type : values()) {
            if (type.name().equalsIgnoreCase(name)) {
                return type;
            }
        }
        throw new IllegalArgumentException("Unknown flow type " + name);
    }
}
