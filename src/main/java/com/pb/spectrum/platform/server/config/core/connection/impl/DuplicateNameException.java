package com.pb.spectrum.platform.server.config.core.connection.impl;

/**
 * Thrown when a connection would take the type and name of another.
 */
public class DuplicateNameException extends Exception {
    public DuplicateNameException(String message) {
        super(message);
    }
}
