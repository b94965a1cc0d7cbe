package com.pb.spectrum.platform.server.config.core.account;

import com.g1.dcg.server.security.UserAccount;
import com.pb.spectrum.platform.server.config.api.account.AccountConfigurationException;

import java.util.Collection;

/**
 * Stores the user accounts. Each account handed out is a copy: changing it changes nothing stored
 * until it is passed back to {@link #updateAccount(UserAccount)}.
 */
public interface AccountConfigurationManager {

    Collection<UserAccount> getAccounts() throws AccountConfigurationException;

    UserAccount getAccount(String name) throws AccountConfigurationException;

    /**
     * @param decrypt true to hand the password back in plain text, false to leave it encrypted
     */
    UserAccount getAccount(String name, boolean decrypt) throws AccountConfigurationException;

    void addAccount(UserAccount account) throws AccountConfigurationException;

    void removeAccount(String name) throws AccountConfigurationException;

    /**
     * Stores the email, description, enabled flag, roles and previous passwords; never the password.
     */
    void updateAccount(UserAccount account) throws AccountConfigurationException;

    void changePassword(String name, String password) throws AccountConfigurationException;
}
