/*
 * Drives the account endpoints over HTTP against the one server that ServerTest starts for this
 * class. Accounts made in one test therefore stay for the rest, so each test uses its own account
 * names. The helpers send no credentials unless they are given some, and most checks read only
 * status codes or fragments of the JSON body. Password rules are exercised through the JSON
 * endpoints, which answer a code object, and through the plain-text password endpoint, which
 * answers only the minimum length.
 */
package com.pb.spectrum.platform.server.config.rest.managers.account;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.pb.spectrum.platform.server.config.rest.ServerTest;

import java.net.http.HttpResponse;

import org.junit.jupiter.api.Test;

class AccountConfigurationTest extends ServerTest {
    private static final String JSON = "application/json";
    private static final String TEXT = "text/plain";

    /**
     * Builds the JSON by concatenation, so roles must already be quoted and comma-separated, and
     * an empty string yields an empty roles array. The account is always enabled, and only the
     * status code is returned.
     */
    private static int create(String name, String password, String roles) throws Exception {
        return send("POST", "/accounts", JSON, "{\"name\":\"" + name + "\",\"password\":\"" + password
                + "\",\"enabled\":true,\"roles\":[" + roles + "]}").statusCode();
    }

    /**
     * With no arguments no Authorization header is sent, since send adds one only for exactly two
     * values.
     */
    private static int login(String... credentials) throws Exception {
        return send("POST", "/accounts/login", null, null, credentials).statusCode();
    }

    private static HttpResponse<String> put(String path, String type, String body) throws Exception {
        return send("PUT", path, type, body);
    }

    @Test
    void logoutExpiresTheSessionCookie() throws Exception {
        HttpResponse<String> response = send("POST", "/accounts/logout", null, null);
        assertEquals(200, response.statusCode());
        // The session cookie is cleared by an expiry in the past, even when the request carries no
        // session.
        assertEquals("pb.spectrum.sessionKey=deleted; Expires=Thu, 01-Jan-1970 00:00:01 GMT; Path=/;",
                response.headers().firstValue("Set-Cookie").orElse(""));
    }

    @Test
    void loginAndAuthenticateNeedRightCredentials() throws Exception {
        HttpResponse<String> response = send("POST", "/accounts/login", null, null, ADMIN);
        assertEquals(200, response.statusCode());
        // Thirty-six characters of hex digits and dashes is the text length of a UUID.
        assertTrue(response.headers().firstValue("Set-Cookie").orElse("")
                .matches("pb\\.spectrum\\.sessionKey=[0-9a-f-]{36}; Path=/;"));
        assertEquals(401, login());
        assertEquals(401, login("admin", "Wrong1234"));
        String user = get("/accounts/authenticate", ADMIN).body();
        // Authenticate answers the user together with the header name and the token a client can
        // resend.
        assertTrue(user.contains("\"username\":\"admin\"") && user.contains("\"headerName\":\"Authorization\"")
                && user.contains("\"token\":\"Basic YWRtaW46QWRtaW4xMjM0\""), user);
    }

    @Test
    void readsAccountsWithoutPasswords() throws Exception {
        String all = get("/accounts").body();
        assertTrue(all.contains("\"name\":\"admin\""), all);
        // Lower-casing first catches a password field under any capitalization.
        assertFalse(all.toLowerCase().contains("password"), all);
        // Roles come back sorted, as also seen where roles granted as user,designer read back as
        // designer,user.
        assertTrue(get("/accounts/admin").body().contains("\"availableRoles\":[\"admin\",\"designer\",\"user\"]"));
        assertEquals("admin@localhost", get("/accounts/admin/email").body());
        assertEquals("Start account", get("/accounts/admin/description").body());
        assertEquals("true", get("/accounts/admin/enabled").body());
    }

    @Test
    void createsAndDeletesAccounts() throws Exception {
        assertEquals(200, create("carol", "Carol1234", "\"user\""));
        assertEquals(200, login("carol", "Carol1234"));
        // A duplicate name conflicts even when the roles differ.
        assertEquals(409, create("carol", "Carol1234", ""));
        // One unknown role rejects the whole request, so the account is not created with only the
        // valid role, as the next line checks.
        assertEquals(400, create("dave", "Dave12345", "\"user\",\"nope\""));
        assertFalse(get("/accounts").body().contains("dave"));
        HttpResponse<String> tooShort = send("POST", "/accounts", JSON, "{\"name\":\"dave\",\"password\":\"D1\"}");
        assertEquals(406, tooShort.statusCode());
        // The length error carries the minimum, 8, in its value field.
        assertTrue(tooShort.body().contains("\"value\":\"8\",\"code\":\"PASSWORD_VALIDATION_LENGTH_ERROR\""));
        HttpResponse<String> noDigit = send("POST", "/accounts", JSON, "{\"name\":\"dave\",\"password\":\"abcdefghij\"}");
        assertEquals(406, noDigit.statusCode());
        // Ten letters pass the length rule but fail the letter-and-digit rule.
        assertTrue(noDigit.body().contains("at least one letter and one digit"));
        assertEquals(200, send("DELETE", "/accounts/carol", null, null).statusCode());
        // Deleting again finds nothing, so the second call answers 404.
        assertEquals(404, send("DELETE", "/accounts/carol", null, null).statusCode());
    }

    @Test
    void updatesAccounts() throws Exception {
        create("erin", "Erin12345", "\"user\"");
        // A full PUT replaces every field, including the roles and the password together.
        assertEquals(200, put("/accounts/erin", JSON, "{\"name\":\"erin\",\"emailAddress\":\"e@x\","
                + "\"description\":\"Erin\",\"enabled\":true,\"roles\":[\"designer\"],\"password\":\"Erin67890\"}").statusCode());
        String erin = get("/accounts/erin").body();
        assertTrue(erin.contains("\"emailAddress\":\"e@x\",\"description\":\"Erin\",\"enabled\":true,\"roles\":[\"designer\"]"), erin);
        // After the update the old password no longer signs in and the new one does.
        assertEquals(401, login("erin", "Erin12345"));
        assertEquals(200, login("erin", "Erin67890"));
        assertEquals(404, put("/accounts/zed", JSON, "{\"name\":\"zed\"}").statusCode());
        // A rejected update applies none of its fields: enabled stays true although this body sets
        // it false.
        assertEquals(400, put("/accounts/erin", JSON, "{\"name\":\"erin\",\"enabled\":false,\"roles\":[\"nope\"]}").statusCode());
        assertEquals("true", get("/accounts/erin/enabled").body());
        HttpResponse<String> tooShort = put("/accounts/erin", JSON, "{\"name\":\"erin\",\"enabled\":true,\"password\":\"E1\"}");
        assertEquals(406, tooShort.statusCode());
        assertTrue(tooShort.body().contains("PASSWORD_VALIDATION_LENGTH_ERROR"), tooShort.body());
    }

    @Test
    void changesPasswordAndFields() throws Exception {
        create("fred", "Fred12345", "");
        assertEquals(200, put("/accounts/fred/password", TEXT, "Fred67890").statusCode());
        assertEquals(200, login("fred", "Fred67890"));
        HttpResponse<String> tooShort = put("/accounts/fred/password", TEXT, "F1");
        assertEquals(406, tooShort.statusCode());
        // Unlike the JSON endpoints, the plain-text endpoint answers only the minimum length as
        // its body.
        assertEquals("8", tooShort.body());
        // Going back to the password set at creation is refused as a match with a previous
        // password.
        HttpResponse<String> previous = put("/accounts/fred/password", TEXT, "Fred12345");
        assertEquals(406, previous.statusCode());
        assertTrue(previous.body().contains("PASSWORD_VALIDATION_PREVIOUS_PASSWORD_MATCH_ERROR"));
        put("/accounts/fred/email", TEXT, "f@x");
        put("/accounts/fred/description", TEXT, "Fred");
        put("/accounts/fred/enabled", TEXT, "false");
        assertEquals("f@x", get("/accounts/fred/email").body());
        assertEquals("Fred", get("/accounts/fred/description").body());
        // The right password now fails because the account was disabled above.
        assertEquals(401, login("fred", "Fred67890"));
        assertEquals(404, put("/accounts/zed/email", TEXT, "z@x").statusCode());
        assertEquals(404, put("/accounts/zed/description", TEXT, "Zed").statusCode());
        assertEquals(404, put("/accounts/zed/enabled", TEXT, "true").statusCode());
    }

    @Test
    void grantsAndRevokesRoles() throws Exception {
        create("gina", "Gina12345", "");
        // Roles here are a plain comma-separated list, without quotes.
        assertEquals(200, put("/accounts/gina/roles", TEXT, "user,designer").statusCode());
        assertTrue(get("/accounts/gina").body().contains("\"roles\":[\"designer\",\"user\"]"));
        assertEquals(400, put("/accounts/gina/roles", TEXT, "admin,nope").statusCode());
        // A list that mixes a valid role with an unknown one grants neither.
        assertFalse(get("/accounts/gina").body().contains("\"roles\":[\"admin\""));
        // The roles to revoke go comma-separated in the path.
        assertEquals(200, send("DELETE", "/accounts/gina/roles/user,designer", null, null).statusCode());
        assertTrue(get("/accounts/gina").body().contains("\"roles\":[]"));
        assertEquals(400, send("DELETE", "/accounts/gina/roles/nope", null, null).statusCode());
        assertEquals(404, send("DELETE", "/accounts/zed/roles/user", null, null).statusCode());
    }
}
