package com.pb.spectrum.platform.server.config.core.connection.impl;

/**
 * Thrown when a read-only connection would be deleted.
 */
public class ReadOnlyResourceConnectionException extends Exception {
    public ReadOnlyResourceConnectionException(String message) {
        super(message);
    }
}
