package com.pb.spectrum.platform.server.config.core.account;

import com.pb.spectrum.platform.server.config.api.account.AccountConfigurationException;

/**
 * Thrown when no account has the name.
 */
public class AccountNotFoundException extends AccountConfigurationException {
    public AccountNotFoundException(String message) {
        super(message);
    }
}
