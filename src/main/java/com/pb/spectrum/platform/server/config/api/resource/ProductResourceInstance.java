/*
 * A mutable bean that names one resource and its module. Every field starts null, and the setters
 * store their arguments as given.
 */
package com.pb.spectrum.platform.server.config.api.resource;

/**
 * A configured resource of a module.
 */
public class ProductResourceInstance {
    private String name;
    private ProductResourceModule module;
    /**
     * Held apart from module, so nothing here keeps productName and moduleName in step with the
     * module's product and name.
     */
    private String productName;
    private String moduleName;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ProductResourceModule getModule() {
        return module;
    }

    public void setModule(ProductResourceModule module) {
        this.module = module;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }
}
