package com.g1.dcg.managers.api;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Web-service options: option names to values.
 */
public class WebServiceMap extends LinkedHashMap<String, String> {

    public Map<String, String> toMap() {
        return new LinkedHashMap<>(this);
    }
}
