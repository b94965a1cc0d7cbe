package com.pb.spectrum.platform.server.config.rest.managers.account.webui;

import com.g1.dcg.server.security.UserAccount;

import java.util.Collection;

/**
 * An account together with the role names it may be given, as the web UI shows it.
 */
public class WebUserAccount {
    private final UserAccount account;
    private final Collection<String> availableRoles;

    public WebUserAccount(UserAccount account, Collection<String> availableRoles) {
        this.account = account;
        this.availableRoles = availableRoles;
    }

    public UserAccount getAccount() {
        return account;
    }

    public Collection<String> getAvailableRoles() {
        return availableRoles;
    }
}
