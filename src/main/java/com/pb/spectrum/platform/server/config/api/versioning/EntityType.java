package com.pb.spectrum.platform.server.config.api.versioning;

/**
 * The kinds of versioned entity.
 */
public enum EntityType {
    Dataflow, ProcessFlow
}
