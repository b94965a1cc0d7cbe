package com.pb.spectrum.platform.server.config.core.account.impl;

/**
 * What a password must be: at least the minimum length, and matching the regex.
 */
public class AccountPasswordPolicy {
    private int minLength;
    private String regex;

    public int getMinLength() {
        return minLength;
    }

    public void setMinLength(int minLength) {
        this.minLength = minLength;
    }

    public String getRegex() {
        return regex;
    }

    public void setRegex(String regex) {
        this.regex = regex;
    }
}
