package com.pb.spectrum.platform.server.config.rest;

import com.sun.net.httpserver.HttpServer;

import java.net.ServerSocket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;

/**
 * Starts the server as main starts it, on a free port, once for each test class, and calls it over HTTP.
 */
public abstract class ServerTest {
    protected static final String[] ADMIN = {"admin", "Admin1234"};
    private static final HttpClient client = HttpClient.newHttpClient();
    private static HttpServer server;
    private static String base;

    @BeforeAll
    static void startServer() throws Exception {
        ServerSettings settings = ConfigurationServer.readSettings(null);
        try (ServerSocket socket = new ServerSocket(0)) {
            settings.setPort(socket.getLocalPort());
        }
        server = ConfigurationServer.start(settings);
        base = "http://127.0.0.1:" + settings.getPort();
    }

    @AfterAll
    static void stopServer() {
        server.stop(0);
    }

    /**
     * @param type        the body's content type, or null with no body
     * @param credentials user name and password for Basic sign-in, or none
     */
    protected static HttpResponse<String> send(String method, String path, String type, String body,
            String... credentials) throws Exception {
        HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(base + path)).method(method,
                body == null ? HttpRequest.BodyPublishers.noBody() : HttpRequest.BodyPublishers.ofString(body));
        if (type != null) {
            request.header("Content-Type", type);
        }
        if (credentials.length == 2) {
            String pair = credentials[0] + ":" + credentials[1];
            request.header("Authorization", "Basic " + Base64.getEncoder().encodeToString(pair.getBytes(StandardCharsets.UTF_8)));
        }
        return client.send(request.build(), HttpResponse.BodyHandlers.ofString());
    }

    protected static HttpResponse<String> get(String path, String... credentials) throws Exception {
        return send("GET", path, null, null, credentials);
    }
}
