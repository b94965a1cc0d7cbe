/*
 * A mutable bean whose four parts start null and are set one at a time. getId joins them on every
 * call, so the id changes after any setter runs.
 */
package com.pb.spectrum.platform.server.common.datamanager;

/**
 * Names a set of product data: product, component, qualifier and vintage.
 */
public class ProductDataMetadata {
    private String product;
    private String component;
    private String qualifier;
    private String vintage;

    /**
     * @return the four names joined by "/"
     */
    public String getId() {
        // With product A, component B, qualifier C and vintage D this gives "A/B/C/D"; a part that
        // was never set prints as "null".
        return product + "/" + component + "/" + qualifier + "/" + vintage;
    }

    public String getProduct() {
        return product;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    public String getComponent() {
        return component;
    }

    public void setComponent(String component) {
        this.component = component;
    }

    public String getQualifier() {
        return qualifier;
    }

    public void setQualifier(String qualifier) {
        this.qualifier = qualifier;
    }

    public String getVintage() {
        return vintage;
    }

    public void setVintage(String vintage) {
        this.vintage = vintage;
    }
}
