// Stand-in for the app's backend server, which can't be had here: serves GET /splash (the app's
// settings, from stubs/backend/settings.json) and POST /register (registers each mobile once) on
// the loopback address and port that AppConstants names, checking each token against its own copy
// of the secrets.
package backend;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class BackendStub {
    public static final int PORT = 8765;
    private static final String SPLASH_SECRET = "splash-key-7c41";
    private static final String CLIENT_NAME = "status-saver-client";
    private static final String REGISTER_SECRET = "register-key-93be";

    private static HttpServer server;
    private static final Set<String> registered = new HashSet<>();

    public static synchronized void start() throws IOException {
        if (server != null) return;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        server.createContext("/splash", exchange -> answer(exchange, splash(exchange)));
        server.createContext("/register", exchange -> answer(exchange, register(exchange)));
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) server.stop(0);
        server = null;
    }

    private static JsonObject splash(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        String token = form(query == null ? "" : query).get("token");
        if (!hmac(SPLASH_SECRET, CLIENT_NAME).equals(token)) return result("False", "Invalid token");
        JsonObject settings = JsonParser.parseString(
                new String(Files.readAllBytes(Paths.get("stubs/backend/settings.json")), StandardCharsets.UTF_8))
                .getAsJsonObject();
        settings.addProperty("Success", "True");
        settings.addProperty("Message", "Settings loaded");
        return settings;
    }

    private static JsonObject register(HttpExchange exchange) throws IOException {
        if (!"POST".equals(exchange.getRequestMethod())) return result("False", "POST required");
        Map<String, String> fields = form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        String name = fields.getOrDefault("name", ""), mobile = fields.getOrDefault("mobile", "");
        if (name.isEmpty() || mobile.isEmpty() || fields.getOrDefault("password", "").isEmpty()) {
            return result("False", "Name, mobile and password are required");
        }
        // The token is 16 characters of the request id, the HMAC of the mobile, then 16 more.
        String token = fields.getOrDefault("token", "");
        if (token.length() != 96 || !token.substring(16, 80).equals(hmac(REGISTER_SECRET, mobile))) {
            return result("False", "Invalid token");
        }
        synchronized (registered) {
            if (!registered.add(mobile)) return result("False", "This mobile number is already registered");
        }
        return result("True", "Registered successfully");
    }

    private static Map<String, String> form(String text) {
        Map<String, String> fields = new HashMap<>();
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) fields.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return fields;
    }

    private static JsonObject result(String success, String message) {
        JsonObject json = new JsonObject();
        json.addProperty("Success", success);
        json.addProperty("Message", message);
        return json;
    }

    private static void answer(HttpExchange exchange, JsonObject json) throws IOException {
        byte[] body = json.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String hmac(String secret, String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(text.getBytes(StandardCharsets.UTF_8))) hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
