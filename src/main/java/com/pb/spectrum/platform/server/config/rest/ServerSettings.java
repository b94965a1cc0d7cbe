/*
 * Jackson binds the settings JSON onto this bean through its setters, and
 * ConfigurationServer.start reads the properties to seed its managers. Lists and maps start empty
 * and port starts at 8080, so a file may leave them out, while deployDir, administrator and
 * passwordPolicy stay null unless given. Getters return the held collections themselves, and
 * setters store what they receive, so a JSON null replaces an empty default with null.
 */
package com.pb.spectrum.platform.server.config.rest;

import com.g1.dcg.server.security.UserAccount;
import com.pb.spectrum.platform.server.common.datamanager.ProductDataMetadata;
import com.pb.spectrum.platform.server.config.api.cluster.ResourceStatus;
import com.pb.spectrum.platform.server.config.api.connection.ResourceConnectionDescriptor;
import com.pb.spectrum.platform.server.config.api.resource.ProductResourceInstance;
import com.pb.spectrum.platform.server.config.api.resource.ProductResourceModule;
import com.pb.spectrum.platform.server.config.api.resource.ProductResourceProduct;
import com.pb.spectrum.platform.server.config.core.account.impl.AccountPasswordPolicyEntity;
import com.pb.spectrum.platform.server.config.workflow.entities.ApprovalFlowEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The settings file: where the server listens, where product data is deployed, and what the
 * stores hold when the server starts.
 */
public class ServerSettings {
    /**
     * Used when the file gives no port; port 0 lets the system choose a free one.
     */
    private int port = 8080;
    /**
     * Resolved against the working directory when relative; start creates it, with any missing
     * parents, before the services use it.
     */
    private String deployDir;
    /**
     * Added to the account manager at start, before any request can arrive.
     */
    private UserAccount administrator;
    /**
     * Given both to the account manager and to the account REST service at start.
     */
    private AccountPasswordPolicyEntity passwordPolicy;
    /** Role names to the permissions each grants. */
    private Map<String, Set<String>> roles = new HashMap<>();
    /**
     * Handed to the connection manager as the connection types it offers.
     */
    private List<ResourceConnectionDescriptor> connectionTypes = new ArrayList<>();
    /**
     * Seeds the product data manager, which also acts as the product data publisher.
     */
    private List<ProductDataMetadata> productData = new ArrayList<>();
    /**
     * Passed to the product resource manager in one call together with modules and instances.
     */
    private List<ProductResourceProduct> resourceProducts = new ArrayList<>();
    /** Each module names its product by name; the product's label comes from resourceProducts. */
    private List<ProductResourceModule> resourceModules = new ArrayList<>();
    /**
     * Seeded alongside products and modules in the same call.
     */
    private List<ProductResourceInstance> resourceInstances = new ArrayList<>();
    /** Categories to resource keys to their states. */
    private Map<String, Map<String, ResourceStatus>> resourceStatuses = new HashMap<>();
    /**
     * Seeds the approval flow manager, which also holds the account manager.
     */
    private List<ApprovalFlowEntity> approvalFlows = new ArrayList<>();

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getDeployDir() {
        return deployDir;
    }

    public void setDeployDir(String deployDir) {
        this.deployDir = deployDir;
    }

    public UserAccount getAdministrator() {
        return administrator;
    }

    public void setAdministrator(UserAccount administrator) {
        this.administrator = administrator;
    }

    public AccountPasswordPolicyEntity getPasswordPolicy() {
        return passwordPolicy;
    }

    public void setPasswordPolicy(AccountPasswordPolicyEntity passwordPolicy) {
        this.passwordPolicy = passwordPolicy;
    }

    public Map<String, Set<String>> getRoles() {
        return roles;
    }

    /**
     * Stores the given map itself; a JSON null here replaces the empty default with null.
     */
    public void setRoles(Map<String, Set<String>> roles) {
        this.roles = roles;
    }

    public List<ResourceConnectionDescriptor> getConnectionTypes() {
        return connectionTypes;
    }

    public void setConnectionTypes(List<ResourceConnectionDescriptor> connectionTypes) {
        this.connectionTypes = connectionTypes;
    }

    public List<ProductDataMetadata> getProductData() {
        return productData;
    }

    public void setProductData(List<ProductDataMetadata> productData) {
        this.productData = productData;
    }

    public List<ProductResourceProduct> getResourceProducts() {
        return resourceProducts;
    }

    public void setResourceProducts(List<ProductResourceProduct> resourceProducts) {
        this.resourceProducts = resourceProducts;
    }

    public List<ProductResourceModule> getResourceModules() {
        return resourceModules;
    }

    public void setResourceModules(List<ProductResourceModule> resourceModules) {
        this.resourceModules = resourceModules;
    }

    public List<ProductResourceInstance> getResourceInstances() {
        return resourceInstances;
    }

    public void setResourceInstances(List<ProductResourceInstance> resourceInstances) {
        this.resourceInstances = resourceInstances;
    }

    public Map<String, Map<String, ResourceStatus>> getResourceStatuses() {
        return resourceStatuses;
    }

    public void setResourceStatuses(Map<String, Map<String, ResourceStatus>> resourceStatuses) {
        this.resourceStatuses = resourceStatuses;
    }

    public List<ApprovalFlowEntity> getApprovalFlows() {
        return approvalFlows;
    }

    public void setApprovalFlows(List<ApprovalFlowEntity> approvalFlows) {
        this.approvalFlows = approvalFlows;
    }
}
