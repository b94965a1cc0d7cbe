/*
 * Immutable pair of a SID name and a flag, true for users and false for roles, which listSids
 * filters on.
 */
package com.pb.spectrum.platform.server.config.core.acl;

/**
 * Names a security identity.
 */
public class SidId {
    private final String sidName;
    private final boolean principal;

    public SidId(String sidName, boolean principal) {
        this.sidName = sidName;
        this.principal = principal;
    }

    public String getSidName() {
        return sidName;
    }

    public boolean isPrincipal() {
        return principal;
    }
}
