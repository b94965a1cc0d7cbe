/*
 * Holds one module's name, label and process defaults for a ProductRegistration. The constructor
 * sets every value, and the getters return them unchanged. All fields are final, but the two maps
 * stay mutable.
 */
package com.pb.spectrum.platform.server.config.rest.managers.resource;

import java.util.Map;

/**
 * A module of a product resource manager with its process defaults.
 */
public class ModuleRegistration {
    /**
     * ProductRegistration.addModule keys modules by this name, so a second module of the same name
     * replaces the first.
     */
    private final String name;
    private final String label;
    private final boolean singleton;
    private final int minimumMemory;
    private final int maximumMemory;
    private final String vmargs;
    /**
     * The caller's map is kept itself, not copied, so later changes by the caller show through the
     * getter; the same holds for environmentVariables.
     */
    private final Map<String, String> javaProperties;
    private final Map<String, String> environmentVariables;
    private final int replyTimeout;

    /**
     * Nothing is checked here: null names, negative sizes or timeouts, and a minimum above the
     * maximum are all kept as given.
     */
    public ModuleRegistration(String name, String label, boolean singleton, int minimumMemory, int maximumMemory,
            String vmargs, Map<String, String> javaProperties, Map<String, String> environmentVariables,
            int replyTimeout) {
        this.name = name;
        this.label = label;
        this.singleton = singleton;
        this.minimumMemory = minimumMemory;
        this.maximumMemory = maximumMemory;
        this.vmargs = vmargs;
        this.javaProperties = javaProperties;
        this.environmentVariables = environmentVariables;
        this.replyTimeout = replyTimeout;
    }

    public String getName() {
        return name;
    }

    public String getLabel() {
        return label;
    }

    public boolean isSingleton() {
        return singleton;
    }

    public int getMinimumMemory() {
        return minimumMemory;
    }

    public int getMaximumMemory() {
        return maximumMemory;
    }

    public String getVmargs() {
        return vmargs;
    }

    public Map<String, String> getJavaProperties() {
        return javaProperties;
    }

    public Map<String, String> getEnvironmentVariables() {
        return environmentVariables;
    }

    public int getReplyTimeout() {
        return replyTimeout;
    }
}
