package com.pb.spectrum.platform.server.config.core.account;

import com.pb.spectrum.platform.server.config.api.account.AccountConfigurationException;

/**
 * Thrown when an account with the name already exists.
 */
public class AccountAlreadyExistsException extends AccountConfigurationException {
    public AccountAlreadyExistsException(String message) {
        super(message);
    }
}
