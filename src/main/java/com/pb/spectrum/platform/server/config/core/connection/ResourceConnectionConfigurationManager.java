package com.pb.spectrum.platform.server.config.core.connection;

import com.pb.spectrum.api.metadata.connection.ResourceConnectionType;
import com.pb.spectrum.platform.server.config.api.connection.ResourceConnectionDefinition;
import com.pb.spectrum.platform.server.config.api.connection.ResourceConnectionDescriptor;
import com.pb.spectrum.platform.server.config.api.connection.ResourceConnectionSecurableType;
import com.pb.spectrum.platform.server.config.core.connection.impl.DuplicateNameException;
import com.pb.spectrum.platform.server.config.core.connection.impl.ReadOnlyResourceConnectionException;

import java.util.Collection;
import java.util.List;

/**
 * Stores resource connections and knows their types. Definitions handed out are copies. An unknown
 * type, connection or id is refused with an IllegalArgumentException that names it.
 */
public interface ResourceConnectionConfigurationManager {

    Collection<ResourceConnectionSecurableType> getResourceConnectionSecurableTypes();

    ResourceConnectionDescriptor getResourceConnectionDescriptor(ResourceConnectionType type);

    List<ResourceConnectionDefinition> listResourceConnectionDefinitions();

    List<ResourceConnectionDefinition> listResourceConnectionDefinitionsTypeName(String typeName);

    /**
     * @return the definition, or null when there is none
     */
    ResourceConnectionDefinition getResourceConnectionDefinitionByName(String typeName, String name);

    void createConnectionDefinition(ResourceConnectionDefinition definition) throws DuplicateNameException;

    /**
     * Replaces the definition that has the same id.
     */
    void updateConnectionDefinition(ResourceConnectionDefinition definition) throws DuplicateNameException;

    void deleteConnectionDefinitionTypeName(String name, String typeName) throws ReadOnlyResourceConnectionException;
}
