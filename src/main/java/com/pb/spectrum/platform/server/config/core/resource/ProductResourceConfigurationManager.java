package com.pb.spectrum.platform.server.config.core.resource;

import com.pb.spectrum.platform.server.config.api.resource.ProductResourceConfigurationException;
import com.pb.spectrum.platform.server.config.api.resource.ProductResourceInstance;
import com.pb.spectrum.platform.server.config.api.resource.ProductResourceModule;

import java.util.Collection;

/**
 * Knows the products' resource modules and their configured instances.
 */
public interface ProductResourceConfigurationManager {

    Collection<ProductResourceModule> listProductResourceModules();

    Collection<ProductResourceInstance> listProductResourceInstances();

    /**
     * @throws ProductResourceConfigurationException when the product has no module of that name
     */
    ProductResourceModule getModule(String product, String module) throws ProductResourceConfigurationException;
}
