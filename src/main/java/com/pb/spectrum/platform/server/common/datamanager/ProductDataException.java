package com.pb.spectrum.platform.server.common.datamanager;

/**
 * A product data request failed.
 */
public class ProductDataException extends Exception {
    public ProductDataException(String message) {
        super(message);
    }
}
