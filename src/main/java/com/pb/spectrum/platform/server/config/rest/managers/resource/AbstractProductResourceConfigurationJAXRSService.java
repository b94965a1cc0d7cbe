package com.pb.spectrum.platform.server.config.rest.managers.resource;

import com.pb.spectrum.platform.server.config.api.cluster.ResourceStatusConfigurationProvider;
import com.pb.spectrum.platform.server.config.core.resource.ProductResourceConfigurationManager;
import com.pb.spectrum.platform.server.config.rest.managers.SecurableUtil;

/**
 * What the product resource services share: their collaborators, set through the setters, and the
 * key that names a resource.
 */
public abstract class AbstractProductResourceConfigurationJAXRSService {
    protected ProductResourceConfigurationManager productResourceConfigurationManager;
    protected ResourceStatusConfigurationProvider resourceStatusConfigurationProvider;
    protected SecurableUtil securableUtil;

    public void setProductResourceConfigurationManager(ProductResourceConfigurationManager productResourceConfigurationManager) {
        this.productResourceConfigurationManager = productResourceConfigurationManager;
    }

    public void setResourceStatusConfigurationProvider(ResourceStatusConfigurationProvider resourceStatusConfigurationProvider) {
        this.resourceStatusConfigurationProvider = resourceStatusConfigurationProvider;
    }

    public void setSecurableUtil(SecurableUtil securableUtil) {
        this.securableUtil = securableUtil;
    }

    /**
     * @return the key of a resource: product, module and name joined by "/"
     */
    protected String createKey(String product, String module, String name) {
        return product + "/" + module + "/" + name;
    }
}
