/*
 * Works out the current user's permissions afresh on each call: it asks SecurityHelper for the
 * signed-in name, loads that account, and gathers the permissions of each role listed by the ACL
 * manager whose name appears among the account's roles. Both managers must be set through the
 * setters before any call.
 */
package com.pb.spectrum.platform.server.config.rest.managers;

import com.g1.dcg.server.security.AuthenticationException;
import com.g1.dcg.server.security.SecurityHelper;
import com.g1.dcg.server.security.UserAccount;
import com.pb.spectrum.api.security.Securable;
import com.pb.spectrum.platform.server.config.api.account.AccountConfigurationException;
import com.pb.spectrum.platform.server.config.core.account.AccountConfigurationManager;
import com.pb.spectrum.platform.server.config.core.acl.AclConfigurationManager;
import com.pb.spectrum.platform.server.config.core.acl.SidDescriptor;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * Gives securables the permissions of the signed-in user: the union of what the user's roles
 * grant, or none when nobody is signed in.
 */
public class SecurableUtil {
    private AccountConfigurationManager accountConfigurationManager;
    private AclConfigurationManager aclConfigurationManager;

    public void setAccountConfigurationManager(AccountConfigurationManager accountConfigurationManager) {
        this.accountConfigurationManager = accountConfigurationManager;
    }

    public void setAclConfigurationManager(AclConfigurationManager aclConfigurationManager) {
        this.aclConfigurationManager = aclConfigurationManager;
    }

    public void setPermissions(Securable securable) {
        if (securable != null) {
            // The set is recomputed per call, so it reflects role changes made since the last
            // call.
            securable.setPermissions(userPermissions());
        }
    }

    public void setPermissions(Collection<? extends Securable> securables) {
        if (securables != null) {
            // Computed once for the whole collection; each securable then gets its own copy, so
            // changing one securable's set leaves the others alone.
            Set<String> permissions = userPermissions();
            for (Securable securable : securables) {
                securable.setPermissions(new HashSet<>(permissions));
            }
        }
    }

    /**
     * @return whether the signed-in user's roles grant the permission
     */
    public boolean hasPermission(String permission) {
        // With nobody signed in or on a failed lookup the set is empty, so the answer is false.
        return userPermissions().contains(permission);
    }

    private Set<String> userPermissions() {
        Set<String> permissions = new HashSet<>();
        try {
            String username = SecurityHelper.getInstance().getLoggedInUsername();
            // Nobody signed in means an empty set rather than an error.
            if (username == null) {
                return permissions;
            }
            UserAccount account = accountConfigurationManager.getAccount(username);
            // An account with no role list gets no permissions rather than failing in the loop
            // below.
            if (account.getRoles() == null) {
                return permissions;
            }
            for (SidDescriptor role : aclConfigurationManager.listSids(false)) {
                // Roles match by sid name exactly; a role may be checked against several sids, and
                // the set keeps each permission once.
                if (account.getRoles().contains(role.getId().getSidName())) {
                    permissions.addAll(role.getPermissions());
                }
            }
        } catch (AuthenticationException | AccountConfigurationException e) {
            // Anything gathered before the failure is dropped, so a failed lookup never grants
            // partial permissions.
            permissions.clear();
        }
        return permissions;
    }
}
