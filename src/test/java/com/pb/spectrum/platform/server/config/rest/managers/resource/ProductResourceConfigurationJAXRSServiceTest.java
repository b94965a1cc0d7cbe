/*
 * Checks the resource endpoints against the configured product Geo, labelled Geocoding, with its
 * streets module: the managers listing, the database resources with state and permissions, a
 * module's defaults, and the error for an unknown module.
 */
package com.pb.spectrum.platform.server.config.rest.managers.resource;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.pb.spectrum.platform.server.config.rest.ServerTest;

import java.net.http.HttpResponse;
import java.util.List;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

class ProductResourceConfigurationJAXRSServiceTest extends ServerTest {
    /**
     * A JSON fragment ending in a comma, spliced into both the managers listing and the defaults
     * answer, so both must write these fields in this order.
     */
    private static final String DEFAULTS = "\"minimumMemory\":256,\"maximumMemory\":1024,\"vmargs\":\"-Xss2m\","
            + "\"javaProperties\":{\"geo.cache\":\"on\"},\"environmentVariables\":{\"GEO_HOME\":\"/opt/geo\"},";

    @Test
    void listsManagersWithTheirNonSingletonModules() throws Exception {
        // Compared whole, so field order matters and only the non-singleton module may appear.
        assertEquals("[{\"name\":\"Geo\",\"label\":\"Geocoding\",\"modules\":[{\"name\":\"streets\",\"label\":"
                + "\"Street database\",\"singleton\":false," + DEFAULTS + "\"replyTimeout\":30}]}]",
                get("/resource/managers", ADMIN).body());
    }

    @Test
    void listsNonSingletonResourcesWithStatusAndPermissions() throws Exception {
        JsonNode resources = new ObjectMapper().readTree(get("/resource/dbresources", ADMIN).body());
        assertEquals(2, resources.size());
        JsonNode us = resources.get(0);
        assertEquals(List.of("US", "Geocoding", "Street database", "RUNNING"),
                Stream.of("name", "productLabel", "moduleLabel", "status").map(field -> us.get(field).asText()).toList());
        // The second resource reports UNKNOWN while the first runs, so states are looked up per
        // resource.
        assertEquals("UNKNOWN", resources.get(1).get("status").asText());
        assertTrue(us.get("permissions").toString().contains("DELETE"));
    }

    @Test
    void answersModuleDefaults() throws Exception {
        // Here the reply field is named replyDefaults, where the managers listing uses
        // replyTimeout.
        assertEquals("{" + DEFAULTS + "\"replyDefaults\":30}", get("/resource/dbresources/Geo/streets/defaults", ADMIN).body());
    }

    @Test
    void refusesAnUnknownModule() throws Exception {
        HttpResponse<String> response = get("/resource/dbresources/Geo/nope/defaults", ADMIN);
        assertEquals(500, response.statusCode());
        // The error text travels in key while message stays null.
        assertEquals("{\"key\":\"No module nope of product Geo\",\"message\":null}", response.body());
    }
}
