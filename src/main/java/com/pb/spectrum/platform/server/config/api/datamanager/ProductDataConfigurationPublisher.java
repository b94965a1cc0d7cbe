package com.pb.spectrum.platform.server.config.api.datamanager;

import com.pb.spectrum.platform.server.common.datamanager.ProductDataException;

/**
 * Publishes changes to the registered product data.
 */
public interface ProductDataConfigurationPublisher {

    /**
     * @throws ProductDataException when no product data has that id
     */
    void deleteProductData(String id) throws ProductDataException;
}
