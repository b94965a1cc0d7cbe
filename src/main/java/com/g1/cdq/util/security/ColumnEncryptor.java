/*
 * Turns a string into Base64 text of a fresh 12-byte IV followed by the AES-GCM output, and back
 * again, with the one key that every caller of getInstance shares. A blank input comes back
 * unchanged from both methods. Decrypting text made with another key, or text that was altered,
 * ends in IllegalStateException.
 */
package com.g1.cdq.util.security;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

import org.apache.commons.lang3.StringUtils;

/**
 * Encrypts stored values with AES. The key is made when the encryptor is first used and lives as
 * long as the process. Null and blank values pass through unchanged.
 */
public final class ColumnEncryptor {
    private static final int IV_LENGTH = 12;
    private static ColumnEncryptor instance;

    private final SecretKey key;
    private final SecureRandom random = new SecureRandom();

    private ColumnEncryptor(SecretKey key) {
        this.key = key;
    }

    /**
     * Synchronized so that concurrent first calls create one instance and one key; every later
     * call returns that instance.
     */
    public static synchronized ColumnEncryptor getInstance() {
        if (instance == null) {
            try {
                KeyGenerator generator = KeyGenerator.getInstance("AES");
                generator.init(128);
                instance = new ColumnEncryptor(generator.generateKey());
            } catch (GeneralSecurityException e) {
                throw new IllegalStateException(e);
            }
        }
        return instance;
    }

    public String encrypt(String value) {
        if (StringUtils.isBlank(value)) {
            return value;
        }
        try {
            byte[] iv = new byte[IV_LENGTH];
            // A new random IV on each call makes the same value encrypt to different text each
            // time, so two ciphertexts cannot be compared for equality.
            random.nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, key, new GCMParameterSpec(128, iv));
            byte[] text = cipher.doFinal(value.getBytes(StandardCharsets.UTF_8));
            // For "hello" the 5 bytes become 5 plus a 16-byte tag, and with the 12-byte IV that is
            // 33 bytes, which Base64 writes as 44 characters.
            return Base64.getEncoder().encodeToString(ByteBuffer.allocate(iv.length + text.length).put(iv).put(text).array());
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    public String decrypt(String value) {
        if (StringUtils.isBlank(value)) {
            return value;
        }
        try {
            byte[] data = Base64.getDecoder().decode(value);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            // The first 12 bytes are the IV. Bad Base64, or input shorter than 12 bytes, raises
            // IllegalArgumentException, which the catch below handles.
            cipher.init(Cipher.DECRYPT_MODE, key, new GCMParameterSpec(128, data, 0, IV_LENGTH));
            return new String(cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            throw new IllegalStateException("Value is not encrypted with this key", e);
        }
    }
}
