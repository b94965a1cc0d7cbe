package com.pb.spectrum.platform.server.config.core.account.impl;

/**
 * The password policy together with the message that users are shown when a password breaks it.
 */
public class AccountPasswordPolicyEntity {
    private AccountPasswordPolicy passwordPolicy;
    private String errorMessageWithoutRegex;

    public AccountPasswordPolicy getPasswordPolicy() {
        return passwordPolicy;
    }

    public void setPasswordPolicy(AccountPasswordPolicy passwordPolicy) {
        this.passwordPolicy = passwordPolicy;
    }

    public String getErrorMessageWithoutRegex() {
        return errorMessageWithoutRegex;
    }

    public void setErrorMessageWithoutRegex(String errorMessageWithoutRegex) {
        this.errorMessageWithoutRegex = errorMessageWithoutRegex;
    }
}
