// Stands in for the runtime's connection test, which opens the real resource through its driver:
// this one only opens a TCP connection to the definition's host and port options.
package com.pb.spectrum.platform.server.runtime.connection;

import com.pb.spectrum.api.metadata.connection.ResourceConnectionType;
import com.pb.spectrum.platform.server.config.api.connection.ResourceConnectionDefinition;
import com.pb.spectrum.platform.server.config.core.connection.ResourceConnectionConfigurationManager;
import com.pb.spectrum.platform.server.runtime.api.connection.ResourceConnectionRuntimeProvider;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Tests a connection by opening a TCP connection to its {@code host} and {@code port} options.
 */
public class SocketResourceConnectionRuntimeProvider implements ResourceConnectionRuntimeProvider {
    private static final int TIMEOUT_MILLIS = 3000;

    private ResourceConnectionConfigurationManager resourceConnectionConfigurationManager;

    public void setResourceConnectionConfigurationManager(ResourceConnectionConfigurationManager manager) {
        this.resourceConnectionConfigurationManager = manager;
    }

    @Override
    public void testConnection(ResourceConnectionDefinition definition) throws IOException {
        String host = option(definition, "host");
        String port = option(definition, "port");
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(host, Integer.parseInt(port)), TIMEOUT_MILLIS);
        } catch (IOException e) {
            throw new IOException("Can not connect to " + host + ":" + port, e);
        }
    }

    @Override
    public void testConnection(ResourceConnectionType type, String name) throws IOException {
        ResourceConnectionDefinition definition =
                resourceConnectionConfigurationManager.getResourceConnectionDefinitionByName(type.getName(), name);
        if (definition == null) {
            throw new IOException("No connection " + name + " of type " + type.getName());
        }
        testConnection(definition);
    }

    private static String option(ResourceConnectionDefinition definition, String name) {
        for (ResourceConnectionDefinition.OptionValue option : definition.getOptions()) {
            if (option.getName().equalsIgnoreCase(name)) {
                return option.getValue();
            }
        }
        return null;
    }
}
