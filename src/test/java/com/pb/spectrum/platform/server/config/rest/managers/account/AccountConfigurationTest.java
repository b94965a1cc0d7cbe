package com.pb.spectrum.platform.server.config.rest.managers.account;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.pb.spectrum.platform.server.config.rest.ServerTest;

import java.net.http.HttpResponse;

import org.junit.jupiter.api.Test;

class AccountConfigurationTest extends ServerTest {

    @Test
    void logoutExpiresTheSessionCookie() throws Exception {
        HttpResponse<String> response = send("POST", "/accounts/logout", null, null);
        assertEquals(200, response.statusCode());
        assertEquals("pb.spectrum.sessionKey=deleted; Expires=Thu, 01-Jan-1970 00:00:01 GMT; Path=/;",
                response.headers().firstValue("Set-Cookie").orElse(""));
    }
}
