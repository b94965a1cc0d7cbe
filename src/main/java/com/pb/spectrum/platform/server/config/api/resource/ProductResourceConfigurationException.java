/*
 * A checked exception that carries only a message; no constructor takes a cause.
 */
package com.pb.spectrum.platform.server.config.api.resource;

/**
 * A product resource request failed.
 */
public class ProductResourceConfigurationException extends Exception {
    public ProductResourceConfigurationException(String message) {
        super(message);
    }
}
