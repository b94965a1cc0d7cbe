/*
 * A mutable bean for a module: a link to its product, its name and label, and process settings
 * (singleton flag, memory bounds, VM arguments, Java properties, environment variables, reply
 * timeout). The setters store arguments as given with no checks. The numeric fields start at 0,
 * the flag at false and the rest at null.
 */
package com.pb.spectrum.platform.server.config.api.resource;

import java.util.Map;

/**
 * A module of a product and the defaults of the processes that serve its resources.
 */
public class ProductResourceModule {
    /**
     * A reference to the product object, not its name; the product keeps no link back to this
     * module.
     */
    private ProductResourceProduct product;
    private String name;
    private String label;
    private boolean singleton;
    /**
     * Nothing here checks that minimumMemory is at most maximumMemory or that either is positive;
     * this class states no units.
     */
    private int minimumMemory;
    private int maximumMemory;
    private String vmargs;
    /**
     * Both maps are stored and returned by reference, so an edit made through a getter changes
     * this module.
     */
    private Map<String, String> javaProperties;
    private Map<String, String> environmentVariables;
    private int replyTimeout;

    public ProductResourceProduct getProduct() {
        return product;
    }

    public void setProduct(ProductResourceProduct product) {
        this.product = product;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public boolean isSingleton() {
        return singleton;
    }

    public void setSingleton(boolean singleton) {
        this.singleton = singleton;
    }

    public int getMinimumMemory() {
        return minimumMemory;
    }

    public void setMinimumMemory(int minimumMemory) {
        this.minimumMemory = minimumMemory;
    }

    public int getMaximumMemory() {
        return maximumMemory;
    }

    public void setMaximumMemory(int maximumMemory) {
        this.maximumMemory = maximumMemory;
    }

    public String getVmargs() {
        return vmargs;
    }

    public void setVmargs(String vmargs) {
        this.vmargs = vmargs;
    }

    public Map<String, String> getJavaProperties() {
        return javaProperties;
    }

    public void setJavaProperties(Map<String, String> javaProperties) {
        this.javaProperties = javaProperties;
    }

    public Map<String, String> getEnvironmentVariables() {
        return environmentVariables;
    }

    public void setEnvironmentVariables(Map<String, String> environmentVariables) {
        this.environmentVariables = environmentVariables;
    }

    public int getReplyTimeout() {
        return replyTimeout;
    }

    public void setReplyTimeout(int replyTimeout) {
        this.replyTimeout = replyTimeout;
    }
}
