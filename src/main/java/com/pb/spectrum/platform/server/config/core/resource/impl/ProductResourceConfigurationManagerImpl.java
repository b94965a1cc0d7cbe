/*
 * Loads products, resource modules and module instances through setResources and answers lookups
 * from them. setResources replaces each module's product and each instance's module with the
 * matching loaded object, and later lookups compare names on those objects. Every method that
 * answers hands out copies built by copy, so callers can change them without touching what is
 * stored.
 */
package com.pb.spectrum.platform.server.config.core.resource.impl;

import com.pb.spectrum.platform.server.config.api.resource.ProductResourceConfigurationException;
import com.pb.spectrum.platform.server.config.api.resource.ProductResourceInstance;
import com.pb.spectrum.platform.server.config.api.resource.ProductResourceModule;
import com.pb.spectrum.platform.server.config.api.resource.ProductResourceProduct;
import com.pb.spectrum.platform.server.config.core.resource.ProductResourceConfigurationManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Keeps the products, their resource modules and the modules' instances from the settings.
 * What is handed out are copies.
 */
public class ProductResourceConfigurationManagerImpl implements ProductResourceConfigurationManager {
    private final List<ProductResourceModule> modules = new ArrayList<>();
    private final List<ProductResourceInstance> instances = new ArrayList<>();

    /**
     * Links each module to the product of its product's name, and each instance to the module of its
     * product and module names.
     */
    public void setResources(List<ProductResourceProduct> products, List<ProductResourceModule> modules,
            List<ProductResourceInstance> instances) {
        // The modules parameter shadows the field, hence this.modules below.
        for (ProductResourceModule module : modules) {
            String productName = module.getProduct().getName();
            // Replaced by the first product of the same name, or null when no product has that
            // name.
            module.setProduct(products.stream().filter(product -> product.getName().equals(productName))
                    .findFirst().orElse(null));
            this.modules.add(module);
        }
        // Runs after every module has been added, since find searches this.modules; an instance
        // whose product and module names match no module gets a null module.
        for (ProductResourceInstance instance : instances) {
            instance.setModule(find(instance.getProductName(), instance.getModuleName()));
            this.instances.add(instance);
        }
    }

    @Override
    public Collection<ProductResourceModule> listProductResourceModules() {
        return modules.stream().map(ProductResourceConfigurationManagerImpl::copy).collect(Collectors.toList());
    }

    @Override
    public Collection<ProductResourceInstance> listProductResourceInstances() {
        List<ProductResourceInstance> copies = new ArrayList<>();
        for (ProductResourceInstance instance : instances) {
            ProductResourceInstance copy = new ProductResourceInstance();
            copy.setName(instance.getName());
            copy.setProductName(instance.getProductName());
            copy.setModuleName(instance.getModuleName());
            // The module is copied too, so the instance copy holds its own module and product.
            copy.setModule(copy(instance.getModule()));
            copies.add(copy);
        }
        return copies;
    }

    @Override
    public ProductResourceModule getModule(String product, String module) throws ProductResourceConfigurationException {
        ProductResourceModule found = find(product, module);
        // Product and module must both match; a miss becomes a
        // ProductResourceConfigurationException naming both.
        if (found == null) {
            throw new ProductResourceConfigurationException("No module " + module + " of product " + product);
        }
        return copy(found);
    }

    private ProductResourceModule find(String product, String module) {
        // Takes the first module whose product name and own name both equal the arguments.
        return modules.stream()
                .filter(candidate -> candidate.getProduct().getName().equals(product) && candidate.getName().equals(module))
                .findFirst().orElse(null);
    }

    private static ProductResourceModule copy(ProductResourceModule module) {
        // The product is rebuilt from its name and label only.
        ProductResourceProduct product = new ProductResourceProduct();
        product.setName(module.getProduct().getName());
        product.setLabel(module.getProduct().getLabel());
        ProductResourceModule copy = new ProductResourceModule();
        copy.setProduct(product);
        copy.setName(module.getName());
        copy.setLabel(module.getLabel());
        copy.setSingleton(module.isSingleton());
        copy.setMinimumMemory(module.getMinimumMemory());
        copy.setMaximumMemory(module.getMaximumMemory());
        // vmargs, the memory limits and the reply timeout are set straight from the module's
        // getters; only the product and the two maps are rebuilt.
        copy.setVmargs(module.getVmargs());
        copy.setJavaProperties(copyOf(module.getJavaProperties()));
        copy.setEnvironmentVariables(copyOf(module.getEnvironmentVariables()));
        copy.setReplyTimeout(module.getReplyTimeout());
        return copy;
    }

    private static Map<String, String> copyOf(Map<String, String> map) {
        // A null map stays null; otherwise the copy is a HashMap, so key order is not kept.
        return map == null ? null : new HashMap<>(map);
    }
}
