package com.pb.spectrum.platform.server.config.core.acl;

import java.util.Collection;

/**
 * Knows the security identities (SIDs): users, which are principals, and roles, which are not.
 */
public interface AclConfigurationManager {

    /**
     * @param principal true for user SIDs, false for role SIDs
     */
    Collection<SidDescriptor> listSids(boolean principal);
}
