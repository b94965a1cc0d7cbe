package com.pb.spectrum.platform.server.runtime.api.connection;

import com.pb.spectrum.api.metadata.connection.ResourceConnectionType;
import com.pb.spectrum.platform.server.config.api.connection.ResourceConnectionDefinition;

import java.io.IOException;

/**
 * Tests whether a resource connection can be reached. A failure is thrown with the underlying
 * error as its cause where there is one.
 */
public interface ResourceConnectionRuntimeProvider {

    void testConnection(ResourceConnectionDefinition definition) throws IOException;

    /**
     * Tests the stored definition of that type and name.
     */
    void testConnection(ResourceConnectionType type, String name) throws IOException;
}
