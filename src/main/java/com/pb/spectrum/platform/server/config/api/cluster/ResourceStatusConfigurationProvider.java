package com.pb.spectrum.platform.server.config.api.cluster;

/**
 * Tells the state of resources in the cluster.
 */
public interface ResourceStatusConfigurationProvider {

    /**
     * @return the state of the resource with that key in that category, UNKNOWN when none is known
     */
    ResourceStatus getStatus(String category, String key);
}
