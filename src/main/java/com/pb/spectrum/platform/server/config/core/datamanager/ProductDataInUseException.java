package com.pb.spectrum.platform.server.config.core.datamanager;

import com.pb.spectrum.platform.server.common.datamanager.ProductDataException;

/**
 * Product data can't be removed while it is in use.
 */
public class ProductDataInUseException extends ProductDataException {
    public ProductDataInUseException(String message) {
        super(message);
    }
}
