package com.pb.spectrum.platform.server.common.api;

/**
 * An error for the client: a message key, and the message itself where there is one.
 */
public class LocalizedErrorInfo {
    private final String key;
    private final String message;

    public LocalizedErrorInfo(String key) {
        this(key, null);
    }

    public LocalizedErrorInfo(String key, String message) {
        this.key = key;
        this.message = message;
    }

    public String getKey() {
        return key;
    }

    public String getMessage() {
        return message;
    }
}
