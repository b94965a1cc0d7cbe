package com.pb.spectrum.platform.server.config.api.account;

/**
 * Base of the failures that the account store reports.
 */
public class AccountConfigurationException extends Exception {
    public AccountConfigurationException(String message) {
        super(message);
    }
}
