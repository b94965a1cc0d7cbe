package com.pb.spectrum.api.security;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

/**
 * Something that is secured: it names itself by identifier and type and carries the permissions
 * that the signed-in user holds on it.
 */
public abstract class Securable {
    private Set<String> permissions = new HashSet<>();

    public abstract Serializable getIdentifier();

    public abstract String getType();

    public Set<String> getPermissions() {
        return permissions;
    }

    public void setPermissions(Set<String> permissions) {
        this.permissions = permissions;
    }
}
