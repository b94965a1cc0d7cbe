package com.pb.spectrum.platform.server.config.api.cluster;

/**
 * The state of a resource in the cluster.
 */
public enum ResourceStatus {
    RUNNING, STOPPED, UNKNOWN
}
