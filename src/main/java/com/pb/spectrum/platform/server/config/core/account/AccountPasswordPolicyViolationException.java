package com.pb.spectrum.platform.server.config.core.account;

import com.pb.spectrum.platform.server.config.api.account.AccountConfigurationException;

/**
 * Thrown when a password breaks the password policy.
 */
public class AccountPasswordPolicyViolationException extends AccountConfigurationException {
    public AccountPasswordPolicyViolationException(String message) {
        super(message);
    }
}
