/*
 * Tests the product data endpoints as ADMIN: listing installed data by id, checking and deleting
 * it, uploading a file into the deploy directory, and registering archive and extract locations
 * per product. Uploads are checked against the caller's roles, so an account holding only the user
 * role is refused.
 */
package com.pb.spectrum.platform.server.config.rest.managers.productdata;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.pb.spectrum.platform.server.config.rest.ConfigurationServer;
import com.pb.spectrum.platform.server.config.rest.ServerTest;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;

class ProductDataJAXRSServiceTest extends ServerTest {
    private static final String OCTETS = "application/octet-stream";

    @Test
    void listsChecksAndDeletesProductData() throws Exception {
        // A product data id spans several path segments and is used unencoded in the later paths.
        assertTrue(get("/productdata", ADMIN).body().contains("\"id\":\"Geo/Streets/US/2026.1\""));
        assertEquals(200, get("/productdata/available/Geo/Streets/US/2026.1", ADMIN).statusCode());
        // Delete answers 204, after which the availability check turns to 404.
        assertEquals(204, send("DELETE", "/productdata/Geo/Streets/US/2026.1", null, null, ADMIN).statusCode());
        assertEquals(404, get("/productdata/available/Geo/Streets/US/2026.1", ADMIN).statusCode());
    }

    @Test
    void installsIntoTheDeployDirectory() throws Exception {
        // Read from the configuration settings so the test checks the directory uploads land in.
        Path deploy = Path.of(ConfigurationServer.readSettings(null).getDeployDir());
        assertEquals(200, send("POST", "/productdata/data.zip", OCTETS, "content", ADMIN).statusCode());
        assertEquals("content", Files.readString(deploy.resolve("data.zip")));
        // The upload leaves no .lock file beside the archive once it returns.
        assertFalse(Files.exists(deploy.resolve("data.zip.lock")));
        // Removed first, so the later check that user.zip is absent proves the refusal and not a
        // leftover file.
        Files.deleteIfExists(deploy.resolve("user.zip"));
        send("POST", "/accounts", "application/json", "{\"name\":\"ulla\",\"password\":\"Ulla12345\",\"enabled\":true,\"roles\":[\"user\"]}");
        assertEquals(403, send("POST", "/productdata/user.zip", OCTETS, "content", "ulla", "Ulla12345").statusCode());
        assertEquals(403, send("POST", "/productdata/user.zip", OCTETS, "content").statusCode());
        assertFalse(Files.exists(deploy.resolve("user.zip")));
    }

    @Test
    void refusesANameOutsideTheDeployDirectory() throws Exception {
        // ..%2Fescaped decodes to ../escaped, which would resolve outside the deploy directory.
        assertEquals(500, send("POST", "/productdata/..%2Fescaped", OCTETS, "x", ADMIN).statusCode());
    }

    @Test
    void registersListsAndRemovesLocations() throws Exception {
        for (String kind : List.of("archive", "extract")) {
            // The product name goes in the path and the location as a plain text body.
            assertEquals(200, send("PUT", "/productdata/" + kind + "/Geo", "text/plain", "/data/" + kind, ADMIN).statusCode());
            String body = get("/productdata/" + kind, ADMIN).body();
            assertTrue(body.contains("\"Geo\"") && body.contains("\"path\":\"/data/" + kind + "\""), body);
            assertEquals(200, send("DELETE", "/productdata/" + kind + "/Geo", null, null, ADMIN).statusCode());
            assertEquals("[]", get("/productdata/" + kind, ADMIN).body());
        }
    }
}
