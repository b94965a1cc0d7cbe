/*
 * Exercises the resource connection endpoints as the admin user against one server shared by the
 * whole class, so each test stores connections under its own names. Definitions are built as
 * Database-type JSON with host, port and password options. Connection tests point them at local
 * ports that either listen or were just closed. idOf reads a stored connection back by name and
 * type to get the id that updates need.
 */
package com.pb.spectrum.platform.server.config.rest.managers.connection;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.pb.spectrum.platform.server.config.rest.ServerTest;

import java.net.ServerSocket;
import java.net.http.HttpResponse;
import java.util.List;

import org.junit.jupiter.api.Test;

class ResourceConnectionJAXRSServiceTest extends ServerTest {
    private static final String DATABASE = "{\"name\":\"Database\"}";

    private static HttpResponse<String> post(String path, String body) throws Exception {
        return send("POST", "/resourceconnections" + path, "application/json", body, ADMIN);
    }

    /**
     * A null id concatenates to the JSON literal null, so definition(null, "read", 1, false)
     * starts {"id":null,"name":"read". The password option is always the same.
     */
    private static String definition(String id, String name, int port, boolean readOnly) {
        return "{\"id\":" + (id == null ? null : "\"" + id + "\"") + ",\"name\":\"" + name
                + "\",\"typeName\":\"Database\",\"readOnly\":" + readOnly + ",\"options\":[{\"name\":\"host\",\"value\":"
                + "\"127.0.0.1\"},{\"name\":\"port\",\"value\":\"" + port + "\"},{\"name\":\"password\",\"value\":\"secret\"}]}";
    }

    private static String idOf(String name) throws Exception {
        // The path takes the connection name first, then the type.
        String body = get("/resourceconnections/connection/" + name + "/Database", ADMIN).body();
        return new ObjectMapper().readTree(body).get("id").asText();
    }

    private static void assertAnswer(int status, String part, HttpResponse<String> response) {
        assertEquals(status, response.statusCode());
        assertTrue(response.body().contains(part), response.body());
    }

    @Test
    void listsAndDescribesTypes() throws Exception {
        assertEquals("[{\"name\":\"Database\",\"label\":\"Database connection\"}]",
                get("/resourceconnections/types", ADMIN).body());
        assertEquals("{\"name\":\"Database\",\"label\":\"Database connection\",\"options\":[\"host\",\"port\",\"user\","
                + "\"password\"]}", post("/type/description", DATABASE).body());
    }

    @Test
    void readsConnectionsWithPermissionsAndMaskedPassword() throws Exception {
        post("/connections", definition(null, "read", 1, false));
        // Every read path must show the DELETE permission and a masked password, and the stored
        // password must never appear.
        for (String path : List.of("connections", "connections/Database", "connection/read/Database")) {
            String body = get("/resourceconnections/" + path, ADMIN).body();
            assertTrue(body.contains("\"name\":\"read\"") && body.contains("\"DELETE\"")
                    && body.contains("\"value\":\"******************************\"") && !body.contains("secret"), body);
        }
        // A missing connection answers 204, not 404.
        assertEquals(204, get("/resourceconnections/connection/missing/Database", ADMIN).statusCode());
    }

    @Test
    void createsUpdatesAndDeletesConnections() throws Exception {
        assertEquals(200, post("/connections", definition(null, "write", 1, false)).statusCode());
        // Updating by id renames the connection and changes its port, so only the new name finds
        // it afterwards.
        assertEquals(200, post("/connection", definition(idOf("write"), "written", 2, false)).statusCode());
        assertTrue(get("/resourceconnections/connection/written/Database", ADMIN).body().contains("\"value\":\"2\""));
        assertEquals(200, send("DELETE", "/resourceconnections/connections/written/Database", null, null, ADMIN).statusCode());
        assertEquals(204, get("/resourceconnections/connection/written/Database", ADMIN).statusCode());
    }

    @Test
    void testsConnectionsThatReachAListeningSocket() throws Exception {
        // The listener stays open for the whole block, and a connect completes against its backlog
        // without accept being called.
        try (ServerSocket listener = new ServerSocket(0)) {
            String probe = definition(null, "probe", listener.getLocalPort(), false);
            // Testing a full definition needs nothing stored.
            assertEquals(200, post("/test", probe).statusCode());
            post("/connections", probe);
            // reading it masks the password in the answer only; the stored definition is tested below
            get("/resourceconnections/connection/probe/Database", ADMIN);
            // Testing by name uses the stored definition, with the type given in the body.
            assertEquals(200, post("/test/probe", DATABASE).statusCode());
        }
    }

    @Test
    void refusesUnknownTypesDuplicateNamesAndDeletingReadOnly() throws Exception {
        // An unknown type fails with 500 and the connection error key.
        assertAnswer(500, "pb.resource.connection.error", post("/type/description", "{\"name\":\"Nope\"}"));
        post("/connections", definition(null, "first", 1, true));
        post("/connections", definition(null, "second", 1, false));
        // Name clashes are refused both on create and, on the next line, when an update renames a
        // connection onto an existing name.
        assertAnswer(409, "failedToSaveDueToDuplicatedName", post("/connections", definition(null, "first", 1, false)));
        assertAnswer(409, "failedToSaveDueToDuplicatedName", post("/connection", definition(idOf("second"), "first", 1, false)));
        // The first connection was stored read-only, so deleting it conflicts.
        assertAnswer(409, "failedToDeleteReadOnlyConnection",
                send("DELETE", "/resourceconnections/connections/first/Database", null, null, ADMIN));
    }

    @Test
    void aConnectionWithoutANameLeavesItsTypeUsable() throws Exception {
        assertEquals(200, post("/connections", "{\"typeName\":\"Database\",\"options\":[]}").statusCode());
        // A named connection of the same type is still accepted after an unnamed one.
        assertEquals(200, post("/connections", "{\"name\":\"db2\",\"typeName\":\"Database\",\"options\":[]}").statusCode());
    }

    @Test
    void answers404WhenATestFails() throws Exception {
        int closed;
        // The port is taken and released at once, so nothing listens on it when the test runs.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        // A failed test answers 404 with the underlying error, here a refused connection, in the
        // body.
        assertAnswer(404, "refused", post("/test", definition(null, "closed", closed, false)));
        assertAnswer(404, "No connection nothing", post("/test/nothing", DATABASE));
    }
}
