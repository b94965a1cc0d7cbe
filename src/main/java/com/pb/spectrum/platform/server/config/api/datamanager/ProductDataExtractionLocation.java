/*
 * An immutable pair fixed in the constructor: a product name and the path its data goes to.
 * Neither is checked, so either may be null.
 */
package com.pb.spectrum.platform.server.config.api.datamanager;

/**
 * Where a product's data is extracted to.
 */
public class ProductDataExtractionLocation {
    private final String product;
    private final String path;

    public ProductDataExtractionLocation(String product, String path) {
        this.product = product;
        this.path = path;
    }

    public String getProduct() {
        return product;
    }

    public String getPath() {
        return path;
    }
}
