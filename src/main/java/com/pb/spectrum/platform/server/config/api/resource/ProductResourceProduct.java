/*
 * Mutable bean with a product's name and label, both null until their setters run; the setters
 * accept any value, null included, without checks.
 */
package com.pb.spectrum.platform.server.config.api.resource;

/**
 * A product that has resources: name and label.
 */
public class ProductResourceProduct {
    private String name;
    private String label;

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
}
