/*
 * Drives the flow endpoints both as the admin user and as a designer account added once before the
 * tests. All tests run against one server shared by the class, so each test names its flows with
 * its own prefix. create opens a new flow, which leaves it locked by admin, then saves stages and
 * run flows through model. The tests then check locking answers (423), case-insensitive names,
 * paged listing, dependency-aware deletion, export, validation and exposure, instance state
 * changes and stage preview. Many answers are parsed with Jackson and probed by JSON pointer.
 */
package com.pb.spectrum.platform.server.config.rest.managers.flows;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.pb.spectrum.platform.server.config.rest.ServerTest;

import java.net.http.HttpResponse;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class FlowJAXRSServiceTest extends ServerTest {
    private static final String JSON = "application/json";
    private static final String[] BOB = {"bob", "Bobby1234"};
    private static final ObjectMapper MAPPER = new ObjectMapper();

    /**
     * JUnit runs ServerTest's startServer before this method, so the server is already up; the
     * result is not checked.
     */
    @BeforeAll
    static void addBob() throws Exception {
        send("POST", "/accounts", JSON, "{\"name\":\"bob\",\"password\":\"Bobby1234\",\"enabled\":true,\"roles\":[\"designer\"]}", ADMIN);
    }

    /**
     * A content type is sent only with a body, and with no user the request carries no
     * credentials.
     */
    private static HttpResponse<String> put(String path, String body, String... user) throws Exception {
        return send("PUT", path, body == null ? null : JSON, body, user);
    }

    /** Creates a flow as admin, saves its stages and run flows, and answers its id. */
    private static String create(String type, String name, String stages, String flows) throws Exception {
        // The create endpoint answers the new model, whose id sits at /flowModel/id.
        String id = json(put("/flows/create/" + type + "/" + name, null, ADMIN).body()).at("/flowModel/id").asText();
        assertEquals(200, send("POST", "/flows", JSON, model(id, name, type, stages, flows), ADMIN).statusCode());
        return id;
    }

    /**
     * stages and flows are comma-separated quoted names placed inside the arrays, so an empty
     * string gives an empty array.
     */
    private static String model(String id, String name, String type, String stages, String flows) {
        return "{\"id\":\"" + id + "\",\"name\":\"" + name + "\",\"flowType\":\"" + type + "\",\"description\":\"d\","
                + "\"stages\":[" + stages + "],\"flows\":[" + flows + "]}";
    }

    /**
     * Takes id and type in pairs: ids("a", "Dataflow") gives [{"id":"a","type":"Dataflow"}], and
     * each further pair adds another object after a comma.
     */
    private static String ids(String... idTypes) {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < idTypes.length; i += 2) {
            body.append(i == 0 ? "[" : ",").append("{\"id\":\"").append(idTypes[i]).append("\",\"type\":\"").append(idTypes[i + 1]).append("\"}");
        }
        return body.append("]").toString();
    }

    private static JsonNode json(String body) throws Exception {
        return MAPPER.readTree(body);
    }

    @Test
    void createsOpensAndChecksIn() throws Exception {
        String id = create("Dataflow", "Alpha", "\"FieldSelector\"", "");
        // Creating with a template copies its stages into the new flow.
        JsonNode copy = json(put("/flows/create/dataflow/AlphaCopy?template=" + id, null, ADMIN).body());
        assertEquals("[\"FieldSelector\"]", copy.at("/flowModel/stages").toString());
        assertTrue(copy.get("permissions").toString().contains("DELETE"));
        // Names clash without regard to case, so alpha conflicts with Alpha.
        assertEquals(409, put("/flows/create/dataflow/alpha", null, ADMIN).statusCode());
        assertEquals(500, put("/flows/create/nosuch/X", null, ADMIN).statusCode());
        // The flow is still locked by admin from create, so the designer gets 423, yet the body
        // still holds the flow.
        HttpResponse<String> locked = put("/flows/load/dataflow/" + id, null, BOB);
        assertEquals(423, locked.statusCode());
        assertEquals("Alpha", json(locked.body()).get("name").asText());
        assertEquals(423, put("/flows/checkout/dataflow/" + id, null, BOB).statusCode());
        // Checking in answers a list of failures, which is empty when every flow was released.
        assertEquals("[]", put("/flows/checkin", ids(id, "Dataflow"), ADMIN).body());
        assertEquals("Alpha", json(put("/flows/checkout/dataflow/" + id, null, BOB).body()).get("name").asText());
        // Admin cannot check in the designer's lock, and the failure shows as a per-flow status in
        // the body.
        assertTrue(put("/flows/checkin", ids(id, "Dataflow"), ADMIN).body().contains("\"status\":423"));
        assertEquals(200, put("/flows/checkinall", null, BOB).statusCode());
        assertEquals(200, put("/flows/load/dataflow/" + id, null, ADMIN).statusCode());
    }

    @Test
    void savesVersionsAndCopies() throws Exception {
        String id = create("Dataflow", "Beta", "", "");
        send("POST", "/flows", JSON, model(id, "Beta", "Dataflow", "\"FieldSelector\"", ""), ADMIN);
        assertEquals("[\"FieldSelector\"]", json(put("/flows/load/dataflow/" + id, null, ADMIN).body()).at("/flowModel/stages").toString());
        // Saving a flow that another user has locked is refused.
        assertEquals(423, send("POST", "/flows", JSON, model(id, "Beta", "Dataflow", "", ""), BOB).statusCode());
        // saveAs stores the model under a new name and leaves the original in place.
        assertEquals(200, send("POST", "/flows?saveAs=Gamma", JSON, model(id, "Beta", "Dataflow", "", ""), ADMIN).statusCode());
        assertEquals("true", get("/flows/exist/dataflow/Gamma", ADMIN).body());
        assertEquals("false", get("/flows/exist/dataflow/Nope", ADMIN).body());
        // A flow id is 36 characters long.
        assertEquals(36, get("/flows/dataflow/Gamma/flowid", ADMIN).body().length());
        assertEquals(404, get("/flows/dataflow/Nope/flowid", ADMIN).statusCode());
    }

    @Test
    void savesOnlyUnderAFreeName() throws Exception {
        create("Dataflow", "Taken", "", "");
        String id = create("Dataflow", "Free", "", "");
        // Renaming onto an existing name clashes even when the case differs.
        assertEquals(409, send("POST", "/flows", JSON, model(id, "taken", "Dataflow", "", ""), ADMIN).statusCode());
        // A model without a name is a bad request.
        assertEquals(400, send("POST", "/flows", JSON, "{\"id\":\"" + id + "\",\"flowType\":\"Dataflow\"}", ADMIN).statusCode());
    }

    @Test
    void listsPagesOfDataflows() throws Exception {
        for (String name : new String[] {"Lst-a", "Lst-b", "Lst-c"}) {
            create("Dataflow", name, "", "");
        }
        create("ProcessFlow", "Lst-p", "", "");
        // Search ignores case, pages start at zero, and sorting by name descending puts Lst-c
        // first. The process flow is not listed, so three dataflows leave a second page of one.
        JsonNode first = json(get("/flows/list?page=0&limit=2&search=LST-&sort=name&ascending=false", ADMIN).body());
        assertEquals("Lst-c", first.at("/flows/0/name").asText());
        assertEquals("Lst-b", first.at("/flows/1/name").asText());
        JsonNode second = json(get("/flows/list?page=1&limit=2&search=lst-&sort=name&ascending=false", ADMIN).body());
        assertEquals(1, second.get("flows").size());
        assertEquals("Lst-a", second.at("/flows/0/name").asText());
        assertEquals(2, second.at("/page/limit").asInt());
    }

    @Test
    void deletesUnlessRunByAnotherFlow() throws Exception {
        String data = create("Dataflow", "Del-d", "", "");
        String process = create("ProcessFlow", "Del-p", "", "\"del-d\"");
        // The process flow runs del-d, which matches Del-d regardless of case, so deleting the
        // dataflow is refused with the name of the flow that runs it.
        String refused = send("DELETE", "/flows", JSON, ids(data, "Dataflow"), ADMIN).body();
        assertTrue(refused.contains("\"status\":406") && refused.contains("is connected to: Del-p"), refused);
        // Delete answers 200 overall and reports each item's own status: 404 for the unknown id
        // and 406 for the dataflow still in use.
        HttpResponse<String> mixed = send("DELETE", "/flows", JSON, ids(data, "Dataflow", "nope", "Dataflow"), ADMIN);
        assertEquals(200, mixed.statusCode());
        assertTrue(mixed.body().contains("\"status\":404") && mixed.body().contains("\"status\":406"), mixed.body());
        // An item without a type fails with 500.
        assertTrue(send("DELETE", "/flows", JSON, "[{\"id\":\"untyped\"}]", ADMIN).body().contains("\"status\":500"));
        String chained = create("ProcessFlow", "Del-c", "", "\"Del-p\"");
        // Deleting a flow together with the flow that runs it still fails while something runs
        // that runner. Both refusals are reported and nothing is removed.
        String refusedChain = send("DELETE", "/flows", JSON, ids(data, "Dataflow", process, "ProcessFlow"), ADMIN).body();
        assertTrue(refusedChain.contains("is connected to: Del-p") && refusedChain.contains("is connected to: Del-c"), refusedChain);
        assertEquals("true", get("/flows/exist/dataflow/Del-d", ADMIN).body());
        // Nothing runs Del-c, so it is deleted and the failure list is empty.
        assertEquals("[]", send("DELETE", "/flows", JSON, ids(chained, "ProcessFlow"), ADMIN).body());
        assertEquals(200, put("/flows/checkout/dataflow/" + data, null, BOB).statusCode());
        put("/flows/checkinall", null, BOB);
        // With Del-c gone nothing runs the process flow, so it and the dataflow it ran are deleted
        // together.
        assertEquals("[]", send("DELETE", "/flows", JSON, ids(data, "Dataflow", process, "ProcessFlow"), ADMIN).body());
        assertEquals("false", get("/flows/exist/dataflow/Del-d", ADMIN).body());
        String forced = create("Dataflow", "Del-f", "", "");
        create("ProcessFlow", "Del-q", "", "\"Del-f\"");
        // force=true deletes the dataflow even though Del-q still runs it.
        assertEquals("[]", send("DELETE", "/flows?force=true", JSON, ids(forced, "Dataflow"), ADMIN).body());
    }

    @Test
    void exportsValidatesAndExposes() throws Exception {
        String data = create("Dataflow", "Exp-d", "\"FieldSelector\"", "");
        String process = create("ProcessFlow", "Exp-p", "", "\"Exp-d\"");
        // With false the export holds the single flow, served as a file named after the flow with
        // the .pf extension.
        HttpResponse<String> export = get("/flows/export/processflow/" + process + "/false", ADMIN);
        assertEquals("attachment;filename=Exp-p.pf", export.headers().firstValue("Content-Disposition").orElse(""));
        assertEquals("Exp-p", json(export.body()).get("name").asText());
        // With true the export is an array that also carries the flows it runs, with the dataflow
        // at index 1.
        assertEquals(data, json(get("/flows/export/processflow/" + process + "/true", ADMIN).body()).at("/1/id").asText());
        assertEquals("{\"messages\":[],\"valid\":true}", get("/flows/validate/processflow/" + process, ADMIN).body());
        // Validating an unsaved model with an unknown stage and an unknown run flow gives two
        // messages.
        String invalid = send("POST", "/flows/validate", JSON, model(data, "Exp-d", "Dataflow", "\"Sorter\"", "\"Gone\""), ADMIN).body();
        assertEquals(2, json(invalid).get("messages").size());
        // Exposing takes the version id from the loaded model, while unexposing takes the flow's
        // name.
        String version = json(put("/flows/load/processflow/" + process, null, ADMIN).body()).at("/flowModel/versionId").asText();
        assertEquals("true", json(put("/flows/expose/processflow/" + version, null, ADMIN).body()).get("valid").asText());
        assertEquals(404, put("/flows/expose/processflow/nosuch", null, ADMIN).statusCode());
        assertEquals(200, put("/flows/unexpose/processflow/Exp-p", null, ADMIN).statusCode());
        assertEquals(404, put("/flows/unexpose/processflow/Nope", null, ADMIN).statusCode());
    }

    @Test
    void pausesResumesAndCancelsInstances() throws Exception {
        String path = "/flows/processflow/" + create("ProcessFlow", "Run-p", "", "") + "/i1";
        // Each action is sent twice: the first changes the instance's state, and the second is no
        // longer allowed in that state, so it answers 409.
        int[] expected = {200, 409, 200, 409, 200, 409};
        String[] actions = {"pause", "pause", "resume", "resume", "cancel", "cancel"};
        for (int i = 0; i < actions.length; i++) {
            assertEquals(expected[i], send("POST", path, "text/plain", actions[i], ADMIN).statusCode(), actions[i]);
        }
        // An unknown flow id answers 404.
        assertEquals(404, send("POST", "/flows/processflow/nosuch/i1", "text/plain", "pause", ADMIN).statusCode());
    }

    @Test
    void describesAndPreviewsStages() throws Exception {
        // Stage descriptors need no credentials.
        assertEquals("[{\"name\":\"FieldSelector\"}]", get("/flows/stagedescriptors/dataflow").body());
        // settings is itself JSON, escaped into a string, and lists the one field to keep; the
        // single input holds two rows.
        String preview = "{\"stageName\":\"FieldSelector\",\"settings\":\"{\\\"fields\\\":[\\\"name\\\"]}\",\"inputData\":"
                + "[{\"dataMaps\":[{\"value\":{\"name\":\"A\",\"age\":3}},{\"value\":{\"name\":\"B\",\"age\":5}}]}]}";
        // The output keeps only the name field of each row, giving one output for the one input.
        assertEquals("[{\"dataMaps\":[{\"value\":{\"name\":\"A\"}},{\"value\":{\"name\":\"B\"}}]}]",
                send("POST", "/flows/previewStage", JSON, preview).body());
        // An unknown stage name fails the preview with 500.
        assertEquals(500, send("POST", "/flows/previewStage", JSON, preview.replace("FieldSelector", "Nope")).statusCode());
    }
}
