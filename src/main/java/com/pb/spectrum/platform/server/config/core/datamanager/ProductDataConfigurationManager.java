package com.pb.spectrum.platform.server.config.core.datamanager;

import com.pb.spectrum.platform.server.common.datamanager.ProductDataException;
import com.pb.spectrum.platform.server.common.datamanager.ProductDataMetadata;
import com.pb.spectrum.platform.server.config.api.datamanager.ProductDataExtractionLocation;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Knows the registered product data and where each product's archives and extractions go.
 */
public interface ProductDataConfigurationManager {

    Collection<ProductDataMetadata> getRegisteredProductData() throws ProductDataException;

    /**
     * @param id a product data id, see {@link ProductDataMetadata#getId()}
     */
    boolean isRegistered(String id);

    /**
     * Adds the product's archive location, or replaces it.
     */
    void registerArchiveLocation(String product, String path);

    /**
     * @return product names to archive paths
     */
    Map<String, String> listArchiveLocations();

    void unregisterArchiveLocation(String product);

    /**
     * Adds the product's extraction location, or replaces it.
     */
    void registerExtractionLocation(String product, String path);

    List<ProductDataExtractionLocation> listExtractionLocations();

    void unregisterExtractionLocation(String product);
}
