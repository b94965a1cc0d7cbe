/*
 * Pairs a SID with its permission names; both are set once in the constructor, and getPermissions
 * returns the same set the constructor got.
 */
package com.pb.spectrum.platform.server.config.core.acl;

import java.util.Set;

/**
 * A security identity and the permissions it grants.
 */
public class SidDescriptor {
    private final SidId id;
    private final Set<String> permissions;

    public SidDescriptor(SidId id, Set<String> permissions) {
        this.id = id;
        this.permissions = permissions;
    }

    public SidId getId() {
        return id;
    }

    public Set<String> getPermissions() {
        return permissions;
    }
}
