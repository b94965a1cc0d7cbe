/*
 * Holds the accounts in a map keyed by name that keeps insertion order, and never hands a stored
 * account out: reads return copies, and writes copy fields in. Every method that touches the map
 * is synchronized on this instance, and getAccount(name) goes through the synchronized overload.
 * addAccount and changePassword check the policy and then encrypt through the shared
 * ColumnEncryptor. changePassword also refuses the current password and every earlier one, and
 * files the old ciphertext among the previous passwords. setAccountPasswordPolicyEntity must run
 * before either of them, since checkPolicy reads the policy from it.
 */
package com.pb.spectrum.platform.server.config.core.account.impl;

import com.g1.cdq.util.security.ColumnEncryptor;
import com.g1.dcg.server.security.UserAccount;
import com.pb.spectrum.platform.server.config.core.account.AccountAlreadyExistsException;
import com.pb.spectrum.platform.server.config.core.account.AccountConfigurationManager;
import com.pb.spectrum.platform.server.config.core.account.AccountNotFoundException;
import com.pb.spectrum.platform.server.config.core.account.AccountPasswordPolicyViolationException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Keeps the accounts in memory, with their passwords and previous passwords encrypted.
 */
public class AccountConfigurationManagerImpl implements AccountConfigurationManager {
    private static final String PREVIOUS_PASSWORD_MESSAGE = "Can not match with previous password";

    private final Map<String, UserAccount> accounts = new LinkedHashMap<>();
    /**
     * The process-wide encryptor, so the stored ciphertexts decrypt only within this process.
     */
    private final ColumnEncryptor columnEncryptor = ColumnEncryptor.getInstance();
    private AccountPasswordPolicyEntity accountPasswordPolicyEntity;

    public void setAccountPasswordPolicyEntity(AccountPasswordPolicyEntity accountPasswordPolicyEntity) {
        this.accountPasswordPolicyEntity = accountPasswordPolicyEntity;
    }

    @Override
    public synchronized Collection<UserAccount> getAccounts() {
        List<UserAccount> copies = new ArrayList<>();
        for (UserAccount account : accounts.values()) {
            copies.add(copy(account, false));
        }
        return copies;
    }

    @Override
    public UserAccount getAccount(String name) throws AccountNotFoundException {
        return getAccount(name, false);
    }

    @Override
    public synchronized UserAccount getAccount(String name, boolean decrypt) throws AccountNotFoundException {
        return copy(find(name), decrypt);
    }

    @Override
    public synchronized void addAccount(UserAccount account)
            throws AccountAlreadyExistsException, AccountPasswordPolicyViolationException {
        // Checked before the policy, so a duplicate name is reported even when the password is
        // also bad.
        if (accounts.containsKey(account.getName())) {
            throw new AccountAlreadyExistsException("Account " + account.getName() + " already exists");
        }
        checkPolicy(account.getPassword());
        // The copy still holds the caller's plain password until the next line replaces it with
        // ciphertext.
        UserAccount stored = copy(account, false);
        stored.setPassword(columnEncryptor.encrypt(account.getPassword()));
        // Drops any previous passwords the caller sent, so a new account starts with none.
        stored.setPreviousPasswordSet(new HashSet<>());
        accounts.put(account.getName(), stored);
    }

    @Override
    public synchronized void removeAccount(String name) throws AccountNotFoundException {
        // Looked up first so that a missing name throws AccountNotFoundException instead of being
        // ignored.
        find(name);
        accounts.remove(name);
    }

    @Override
    public synchronized void updateAccount(UserAccount account) throws AccountNotFoundException {
        UserAccount stored = find(account.getName());
        stored.setEmailAddress(account.getEmailAddress());
        stored.setDescription(account.getDescription());
        stored.setEnabled(account.isEnabled());
        // Copied so that later changes to the caller's set do not reach the stored account.
        stored.setRoles(account.getRoles() == null ? null : new HashSet<>(account.getRoles()));
        // A null set keeps the stored previous passwords; a set that is not null replaces them
        // entirely, even when it is empty.
        if (account.getPreviousPasswordSet() != null) {
            stored.setPreviousPasswordSet(new HashSet<>(account.getPreviousPasswordSet()));
        }
    }

    @Override
    public synchronized void changePassword(String name, String password)
            throws AccountNotFoundException, AccountPasswordPolicyViolationException {
        UserAccount stored = find(name);
        checkPolicy(password);
        // When the account has no set yet, a new one is made here and attached below.
        Set<String> previous = stored.getPreviousPasswordSet() == null ? new HashSet<>() : stored.getPreviousPasswordSet();
        // ColumnEncryptor gives new text on every call, so each old password is compared by
        // decrypting it, not by encrypting the new one.
        if (password.equals(columnEncryptor.decrypt(stored.getPassword()))) {
            throw new AccountPasswordPolicyViolationException(PREVIOUS_PASSWORD_MESSAGE);
        }
        for (String old : previous) {
            if (password.equals(columnEncryptor.decrypt(old))) {
                throw new AccountPasswordPolicyViolationException(PREVIOUS_PASSWORD_MESSAGE);
            }
        }
        // The old ciphertext goes in as it is. With passwords p1, then p2, then p3, the set ends
        // up holding the encrypted forms of p1 and p2.
        previous.add(stored.getPassword());
        stored.setPreviousPasswordSet(previous);
        stored.setPassword(columnEncryptor.encrypt(password));
    }

    private UserAccount find(String name) throws AccountNotFoundException {
        UserAccount account = accounts.get(name);
        if (account == null) {
            throw new AccountNotFoundException("Account " + name + " not found");
        }
        return account;
    }

    private void checkPolicy(String password) throws AccountPasswordPolicyViolationException {
        AccountPasswordPolicy policy = accountPasswordPolicyEntity.getPasswordPolicy();
        // With a minimum length of 8, "abc" fails on length. matches needs the regex to cover the
        // whole password, not just part of it.
        if (password == null || password.length() < policy.getMinLength() || !password.matches(policy.getRegex())) {
            throw new AccountPasswordPolicyViolationException(accountPasswordPolicyEntity.getErrorMessageWithoutRegex());
        }
    }

    private UserAccount copy(UserAccount account, boolean decrypt) {
        UserAccount copy = new UserAccount();
        copy.setName(account.getName());
        // Without decrypt, the copy keeps the stored ciphertext.
        copy.setPassword(decrypt ? columnEncryptor.decrypt(account.getPassword()) : account.getPassword());
        copy.setEmailAddress(account.getEmailAddress());
        copy.setDescription(account.getDescription());
        copy.setEnabled(account.isEnabled());
        copy.setRoles(account.getRoles() == null ? null : new HashSet<>(account.getRoles()));
        copy.setPreviousPasswordSet(account.getPreviousPasswordSet() == null ? null : new HashSet<>(account.getPreviousPasswordSet()));
        return copy;
    }
}
