/*
 * Drives the business rule repository with JSON bodies: create, update, fetch by name, delete and
 * queries by tag. A rule is keyed by its name, which create requires and update uses to find the
 * stored rule.
 */
package com.pb.spectrum.platform.server.config.rest.managers.glossary;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.pb.spectrum.platform.server.config.rest.ServerTest;

import java.net.http.HttpResponse;

import org.junit.jupiter.api.Test;

class BusinessRuleManagerServiceTest extends ServerTest {
    private static final String RULES = "/glossary/rulesrepository";

    private static HttpResponse<String> rule(String method, String json) throws Exception {
        return send(method, RULES, "application/json", json);
    }

    @Test
    void createsAndRefusesNoNameOrExistingName() throws Exception {
        assertEquals(200, rule("POST", "{\"name\":\"c1\",\"tags\":[\"x\"]}").statusCode());
        assertEquals(400, rule("POST", "{\"description\":\"none\"}").statusCode());
        // An existing name is a conflict even when the other fields differ.
        assertEquals(409, rule("POST", "{\"name\":\"c1\"}").statusCode());
    }

    @Test
    void updatesAndGetsOne() throws Exception {
        rule("POST", "{\"name\":\"u1\"}");
        assertEquals(200, rule("PUT", "{\"name\":\"u1\",\"description\":\"new\",\"tags\":[]}").statusCode());
        // A rule reads back as exactly this JSON, with fields in the order name, description,
        // tags.
        assertEquals("{\"name\":\"u1\",\"description\":\"new\",\"tags\":[]}", get(RULES + "/u1").body());
        // Updating a name that is not stored answers 500, not 404.
        assertEquals(500, rule("PUT", "{\"name\":\"nope\"}").statusCode());
    }

    @Test
    void deletes() throws Exception {
        rule("POST", "{\"name\":\"d1\"}");
        assertEquals(200, send("DELETE", RULES + "/d1", null, null).statusCode());
        // A deleted rule reads back as an empty body.
        assertEquals("", get(RULES + "/d1").body());
    }

    @Test
    void listsAllByTagAndTags() throws Exception {
        rule("POST", "{\"name\":\"t1\",\"tags\":[\"pii\",\"fin\"]}");
        rule("POST", "{\"name\":\"t2\",\"tags\":[\"fin\",\"audit\"]}");
        assertTrue(get(RULES).body().contains("{\"name\":\"t2\",\"description\":null,\"tags\":[\"fin\",\"audit\"]}"));
        assertEquals("[\"t1\",\"t2\"]", names(get(RULES + "/businessRule/tag/fin").body()));
        assertEquals("[\"t1\"]", names(get(RULES + "/businessRule/tag/pii").body()));
        // Tags come back distinct and sorted; only the prefix is checked, so further tags that
        // sort after pii do not fail it.
        assertTrue(get(RULES + "/businessRules/getAllTags").body().startsWith("[\"audit\",\"fin\",\"pii\""));
    }

    private static String names(String rules) {
        // Replaces each rule object with its quoted name, so
        // [{"name":"t1","description":null,"tags":["pii"]}] becomes ["t1"]; this holds only while
        // rule objects contain no nested braces.
        return rules.replaceAll("\\{\"name\":(\"[^\"]*\")[^}]*}", "$1");
    }
}
