/*
 * A plain mutable bean: each setter stores its argument as given, including the caller's Set
 * objects, and nothing is checked. The enabled flag starts false and every other field starts
 * null.
 */
package com.g1.dcg.server.security;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Set;

/**
 * A user account. The password and the previous passwords are read from JSON but never written to it.
 */
public class UserAccount {
    private String name;
    /**
     * In AccountConfigurationManagerImpl this holds the ColumnEncryptor Base64 text; only
     * getAccount with decrypt true hands back plain text.
     */
    @JsonProperty(access = JsonProperty.Access.WRITE_ONLY)
    private String password;
    private String emailAddress;
    private String description;
    private boolean enabled;
    /**
     * May be null; the account manager copies this set on the way in and on the way out.
     */
    private Set<String> roles;
    /**
     * Holds the encrypted former passwords that changePassword adds to and checks each new
     * password against.
     */
    @JsonProperty(access = JsonProperty.Access.WRITE_ONLY)
    private Set<String> previousPasswordSet;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public Set<String> getRoles() {
        return roles;
    }

    public void setRoles(Set<String> roles) {
        this.roles = roles;
    }

    public Set<String> getPreviousPasswordSet() {
        return previousPasswordSet;
    }

    public void setPreviousPasswordSet(Set<String> previousPasswordSet) {
        this.previousPasswordSet = previousPasswordSet;
    }
}
