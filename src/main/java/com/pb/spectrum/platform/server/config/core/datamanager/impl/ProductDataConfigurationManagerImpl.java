/*
 * Holds product data from the settings keyed by id, plus two product-to-path maps for archive and
 * extraction locations, each in insertion order, with every public method synchronized on the
 * instance. Registering a location puts into its map, replacing any earlier path for that product;
 * unregistering removes it and does nothing when the product is absent. Reads return fresh
 * collections, so callers can't change the stored maps.
 */
package com.pb.spectrum.platform.server.config.core.datamanager.impl;

import com.pb.spectrum.platform.server.common.datamanager.ProductDataException;
import com.pb.spectrum.platform.server.common.datamanager.ProductDataMetadata;
import com.pb.spectrum.platform.server.config.api.datamanager.ProductDataConfigurationPublisher;
import com.pb.spectrum.platform.server.config.api.datamanager.ProductDataExtractionLocation;
import com.pb.spectrum.platform.server.config.core.datamanager.ProductDataConfigurationManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the registered product data (from the settings) by id, and each product's archive and
 * extraction locations, in memory. What is handed out are copies.
 */
public class ProductDataConfigurationManagerImpl implements ProductDataConfigurationManager,
        ProductDataConfigurationPublisher {
    private final Map<String, ProductDataMetadata> productData = new LinkedHashMap<>();
    private final Map<String, String> archiveLocations = new LinkedHashMap<>();
    private final Map<String, String> extractionLocations = new LinkedHashMap<>();

    /**
     * @param registered the product data registered at start
     */
    public void setProductData(List<ProductDataMetadata> registered) {
        for (ProductDataMetadata metadata : registered) {
            // A later entry with the same id replaces the earlier one; entries already held stay.
            productData.put(metadata.getId(), metadata);
        }
    }

    @Override
    public synchronized Collection<ProductDataMetadata> getRegisteredProductData() {
        List<ProductDataMetadata> copies = new ArrayList<>();
        for (ProductDataMetadata metadata : productData.values()) {
            // The copy gets product, component, qualifier and vintage; nothing else is carried
            // over.
            ProductDataMetadata copy = new ProductDataMetadata();
            copy.setProduct(metadata.getProduct());
            copy.setComponent(metadata.getComponent());
            copy.setQualifier(metadata.getQualifier());
            copy.setVintage(metadata.getVintage());
            copies.add(copy);
        }
        return copies;
    }

    @Override
    public synchronized boolean isRegistered(String id) {
        return productData.containsKey(id);
    }

    @Override
    public synchronized void deleteProductData(String id) throws ProductDataException {
        // remove returns null when nothing was held under the id, and that is turned into a
        // ProductDataException naming it.
        if (productData.remove(id) == null) {
            throw new ProductDataException("No product data has the id " + id);
        }
    }

    @Override
    public synchronized void registerArchiveLocation(String product, String path) {
        archiveLocations.put(product, path);
    }

    @Override
    public synchronized Map<String, String> listArchiveLocations() {
        // A copy in insertion order; changes to it don't reach the stored map.
        return new LinkedHashMap<>(archiveLocations);
    }

    @Override
    public synchronized void unregisterArchiveLocation(String product) {
        archiveLocations.remove(product);
    }

    @Override
    public synchronized void registerExtractionLocation(String product, String path) {
        extractionLocations.put(product, path);
    }

    @Override
    public synchronized List<ProductDataExtractionLocation> listExtractionLocations() {
        List<ProductDataExtractionLocation> locations = new ArrayList<>();
        // Each entry becomes a new ProductDataExtractionLocation of product and path, in
        // registration order; re-registering a product keeps its first place.
        extractionLocations.forEach((product, path) -> locations.add(new ProductDataExtractionLocation(product, path)));
        return locations;
    }

    @Override
    public synchronized void unregisterExtractionLocation(String product) {
        extractionLocations.remove(product);
    }
}
