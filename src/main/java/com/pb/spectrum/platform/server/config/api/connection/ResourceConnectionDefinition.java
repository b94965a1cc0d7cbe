/*
 * A mutable bean that answers the Securable questions from its own fields: the identifier is the
 * id and the securable type is the type name, so setId and setTypeName also change getIdentifier
 * and getType. Options start as an empty list, which the getter hands out by reference.
 */
package com.pb.spectrum.platform.server.config.api.connection;

import com.pb.spectrum.api.security.Securable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A stored resource connection: its id, name, type name, whether it is read-only, and its options.
 */
public class ResourceConnectionDefinition extends Securable {
    private String id;
    private String name;
    private String typeName;
    /**
     * Starts false. This class only stores the flag and nothing in it acts on the value.
     */
    private boolean readOnly;
    /**
     * Kept as a list in insertion order; nothing here stops two entries from having the same name.
     */
    private List<OptionValue> options = new ArrayList<>();

    /**
     * One option of a connection: name and value.
     */
    public static class OptionValue {
        private String name;
        private String value;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }

    @Override
    public Serializable getIdentifier() {
        // An unset id gives a null identifier.
        return id;
    }

    @Override
    public String getType() {
        return typeName;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    public List<OptionValue> getOptions() {
        return options;
    }

    public void setOptions(List<OptionValue> options) {
        this.options = options;
    }
}
