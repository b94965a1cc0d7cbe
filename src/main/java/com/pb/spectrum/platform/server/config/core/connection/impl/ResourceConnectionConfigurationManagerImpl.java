/*
 * Keeps connection types by type name and connection definitions by id, each in an
 * insertion-ordered map, and guards every public read and write with the instance lock. Create and
 * update both go through store, which checks the type and that the type-plus-name pair is free
 * before putting a copy. Reads hand out copies built by copy, so neither the caller nor the stored
 * maps see later changes made by the other. Types must be set with setConnectionTypes before any
 * definition can be stored, since store refuses unknown types.
 */
package com.pb.spectrum.platform.server.config.core.connection.impl;

import com.pb.spectrum.api.metadata.connection.ResourceConnectionType;
import com.pb.spectrum.platform.server.config.api.connection.ResourceConnectionDefinition;
import com.pb.spectrum.platform.server.config.api.connection.ResourceConnectionDescriptor;
import com.pb.spectrum.platform.server.config.api.connection.ResourceConnectionSecurableType;
import com.pb.spectrum.platform.server.config.core.connection.ResourceConnectionConfigurationManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

/**
 * Keeps the connection types from the settings and the connection definitions in memory, by id.
 * A definition gets a new id when it is created; what is handed out are copies.
 */
public class ResourceConnectionConfigurationManagerImpl implements ResourceConnectionConfigurationManager {
    /**
     * Keyed by type name; the values are the descriptors given at start, in the order given.
     */
    private final Map<String, ResourceConnectionDescriptor> types = new LinkedHashMap<>();
    /**
     * Keyed by id; putting again on update keeps the entry's place, so listings stay in creation
     * order.
     */
    private final Map<String, ResourceConnectionDefinition> definitions = new LinkedHashMap<>();

    /**
     * @param descriptors the connection types, each with its label and option names
     */
    public void setConnectionTypes(List<ResourceConnectionDescriptor> descriptors) {
        for (ResourceConnectionDescriptor descriptor : descriptors) {
            // A later descriptor with the same type replaces the earlier one; types set before are
            // kept, not cleared.
            types.put(descriptor.getType(), descriptor);
        }
    }

    @Override
    public synchronized Collection<ResourceConnectionSecurableType> getResourceConnectionSecurableTypes() {
        return types.values().stream()
                .map(descriptor -> new ResourceConnectionSecurableType(descriptor.getType(), descriptor.getLabel()))
                .collect(Collectors.toList());
    }

    @Override
    public synchronized ResourceConnectionDescriptor getResourceConnectionDescriptor(ResourceConnectionType type) {
        ResourceConnectionDescriptor stored = knownType(type.getName());
        ResourceConnectionDescriptor copy = new ResourceConnectionDescriptor();
        copy.setType(stored.getType());
        copy.setLabel(stored.getLabel());
        // The option list is copied, so adding to or removing from the returned list leaves the
        // stored type untouched.
        copy.setOptions(new ArrayList<>(stored.getOptions()));
        return copy;
    }

    @Override
    public synchronized List<ResourceConnectionDefinition> listResourceConnectionDefinitions() {
        return definitions.values().stream().map(ResourceConnectionConfigurationManagerImpl::copy)
                .collect(Collectors.toList());
    }

    @Override
    public synchronized List<ResourceConnectionDefinition> listResourceConnectionDefinitionsTypeName(String typeName) {
        // Checked first, so an unknown type fails with IllegalArgumentException instead of
        // yielding an empty list.
        knownType(typeName);
        return definitions.values().stream().filter(definition -> definition.getTypeName().equals(typeName))
                .map(ResourceConnectionConfigurationManagerImpl::copy).collect(Collectors.toList());
    }

    @Override
    public synchronized ResourceConnectionDefinition getResourceConnectionDefinitionByName(String typeName, String name) {
        ResourceConnectionDefinition stored = find(typeName, name);
        return stored == null ? null : copy(stored);
    }

    @Override
    public synchronized void createConnectionDefinition(ResourceConnectionDefinition definition) throws DuplicateNameException {
        ResourceConnectionDefinition stored = copy(definition);
        // Any id on the given definition is replaced by a fresh random UUID on the stored copy;
        // the caller's object keeps its own id.
        stored.setId(UUID.randomUUID().toString());
        store(stored);
    }

    @Override
    public synchronized void updateConnectionDefinition(ResourceConnectionDefinition definition) throws DuplicateNameException {
        // Checked before store, so an update can never add an entry under a new id.
        if (!definitions.containsKey(definition.getId())) {
            throw new IllegalArgumentException("No connection has the id " + definition.getId());
        }
        store(copy(definition));
    }

    @Override
    public synchronized void deleteConnectionDefinitionTypeName(String name, String typeName)
            throws ReadOnlyResourceConnectionException {
        ResourceConnectionDefinition stored = find(typeName, name);
        if (stored == null) {
            throw new IllegalArgumentException("No connection " + name + " of type " + typeName);
        }
        // Checked before removal, so a refused delete leaves the definition stored.
        if (stored.isReadOnly()) {
            throw new ReadOnlyResourceConnectionException("The connection " + name + " is read-only");
        }
        definitions.remove(stored.getId());
    }

    /**
     * Stores the definition under its id, unless its type is unknown or another definition has its type and name.
     */
    private void store(ResourceConnectionDefinition definition) throws DuplicateNameException {
        knownType(definition.getTypeName());
        ResourceConnectionDefinition other = find(definition.getTypeName(), definition.getName());
        // The same id is not a clash, so an update may keep its name: renaming id X to the name
        // held by id Y throws, while saving X under its own name passes.
        if (other != null && !other.getId().equals(definition.getId())) {
            throw new DuplicateNameException("A connection " + definition.getName() + " of type "
                    + definition.getTypeName() + " exists already");
        }
        definitions.put(definition.getId(), definition);
    }

    /**
     * Used by reads and by store; throws IllegalArgumentException naming the type when
     * setConnectionTypes never gave it.
     */
    private ResourceConnectionDescriptor knownType(String typeName) {
        ResourceConnectionDescriptor descriptor = types.get(typeName);
        if (descriptor == null) {
            throw new IllegalArgumentException("Unknown connection type " + typeName);
        }
        return descriptor;
    }

    private ResourceConnectionDefinition find(String typeName, String name) {
        // Returns the first match in map order; a null name matches nothing.
        return definitions.values().stream()
                .filter(definition -> definition.getTypeName().equals(typeName) && name != null && name.equals(definition.getName()))
                .findFirst().orElse(null);
    }

    private static ResourceConnectionDefinition copy(ResourceConnectionDefinition definition) {
        ResourceConnectionDefinition copy = new ResourceConnectionDefinition();
        copy.setId(definition.getId());
        copy.setName(definition.getName());
        copy.setTypeName(definition.getTypeName());
        copy.setReadOnly(definition.isReadOnly());
        // Each option gets a new OptionValue, so changing an option on either side does not reach
        // the other.
        for (ResourceConnectionDefinition.OptionValue option : definition.getOptions()) {
            ResourceConnectionDefinition.OptionValue optionCopy = new ResourceConnectionDefinition.OptionValue();
            optionCopy.setName(option.getName());
            optionCopy.setValue(option.getValue());
            copy.getOptions().add(optionCopy);
        }
        return copy;
    }
}
