package com.g1.dcg.server.security;

/**
 * Thrown when a request carried credentials that do not sign anybody in.
 */
public class AuthenticationException extends Exception {
    public AuthenticationException(String message) {
        super(message);
    }
}
