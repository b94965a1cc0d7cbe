/*
 * Stand-in for the host server's sign-in: checks HTTP Basic credentials against the account store
 * and tells SecurityHelper the outcome for the request. It never refuses a request itself.
 */
package com.g1.dcg.server.security;

import com.pb.spectrum.platform.server.config.api.account.AccountConfigurationException;
import com.pb.spectrum.platform.server.config.core.account.AccountConfigurationManager;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.annotation.Priority;
import javax.ws.rs.Priorities;
import javax.ws.rs.container.ContainerRequestContext;
import javax.ws.rs.container.ContainerRequestFilter;
import javax.ws.rs.core.HttpHeaders;

/**
 * Signs in the user named by the request's {@code Authorization: Basic} header.
 */
@Priority(Priorities.AUTHENTICATION)
public class BasicSignInFilter implements ContainerRequestFilter {
    private static final String BASIC = "Basic ";

    private AccountConfigurationManager accountConfigurationManager;

    public void setAccountConfigurationManager(AccountConfigurationManager accountConfigurationManager) {
        this.accountConfigurationManager = accountConfigurationManager;
    }

    @Override
    public void filter(ContainerRequestContext request) {
        String header = request.getHeaderString(HttpHeaders.AUTHORIZATION);
        if (header == null || !header.startsWith(BASIC)) {
            SecurityHelper.getInstance().setLoggedInUsername(null, null);
            return;
        }
        String failure = "Wrong user name or password";
        String name = null;
        try {
            String pair = new String(Base64.getDecoder().decode(header.substring(BASIC.length()).trim()), StandardCharsets.UTF_8);
            int colon = pair.indexOf(':');
            if (colon > 0) {
                UserAccount account = accountConfigurationManager.getAccount(pair.substring(0, colon), true);
                if (account.isEnabled() && pair.substring(colon + 1).equals(account.getPassword())) {
                    name = account.getName();
                    failure = null;
                }
            }
        } catch (IllegalArgumentException | AccountConfigurationException e) {
            name = null;
        }
        SecurityHelper.getInstance().setLoggedInUsername(name, failure);
    }
}
