/*
 * Holds role SIDs from the settings in one list and answers listSids by filtering that list on the
 * principal flag.
 */
package com.pb.spectrum.platform.server.config.core.acl.impl;

import com.pb.spectrum.platform.server.config.core.acl.AclConfigurationManager;
import com.pb.spectrum.platform.server.config.core.acl.SidDescriptor;
import com.pb.spectrum.platform.server.config.core.acl.SidId;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Knows the roles from the settings, each with the permissions it grants.
 */
public class AclConfigurationManagerImpl implements AclConfigurationManager {
    private final List<SidDescriptor> sids = new ArrayList<>();

    /**
     * @param roles role names to the permissions each grants
     */
    public void setRoles(Map<String, Set<String>> roles) {
        // Cleared first, so each call replaces the earlier roles instead of adding to them.
        sids.clear();
        // Each role becomes a non-principal SID with its own copy of the permission set, so later
        // changes to the given sets are not seen.
        roles.forEach((name, permissions) -> sids.add(new SidDescriptor(new SidId(name, false), new HashSet<>(permissions))));
    }

    @Override
    public Collection<SidDescriptor> listSids(boolean principal) {
        List<SidDescriptor> found = new ArrayList<>();
        for (SidDescriptor sid : sids) {
            // setRoles stores only non-principals, so listSids(true) yields an empty list.
            if (sid.getId().isPrincipal() == principal) {
                found.add(sid);
            }
        }
        return found;
    }
}
