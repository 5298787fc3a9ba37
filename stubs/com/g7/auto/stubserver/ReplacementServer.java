/*
 * Replacement server: stands in for the app's backend, which cannot be had here.
 * A small HTTP server on this machine: POST /api/<method> with the parameters as a JSON object and
 * the session token in the "token" header, answered in the envelope the app reads,
 * {"code": int, "message": String, "data": ...}. Method names are matched case-insensitively.
 * Its data lives in memory while it runs. Started by the README's command (main) or by the tests.
 */
package com.g7.auto.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public class ReplacementServer {
    public static final int DEFAULT_PORT = 8765;

    /** One server method: the parameters in, the envelope's data out, or an ApiError. */
    public interface Method {
        Object call(Call call) throws ApiError;
    }

    /** A refusal: its code and message go into the envelope. */
    public static class ApiError extends Exception {
        final int code;

        public ApiError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** One request: its parameters and the caller's token. */
    public static class Call {
        final JsonObject params;
        final String token;

        Call(JsonObject params, String token) {
            this.params = params;
            this.token = token;
        }

        boolean has(String name) {
            return params.has(name) && !params.get(name).isJsonNull();
        }

        String str(String name) {
            return has(name) ? params.get(name).getAsString() : null;
        }

        /** A parameter that must be there and not empty. */
        String required(String name) throws ApiError {
            String value = str(name);
            if (value == null || value.trim().isEmpty()) {
                throw new ApiError(920000, "缺少参数 " + name);
            }
            return value.trim();
        }

        int integer(String name, int defValue) throws ApiError {
            try {
                return has(name) ? params.get(name).getAsInt() : defValue;
            } catch (NumberFormatException e) {
                throw new ApiError(920000, "参数错误 " + name);
            }
        }

        long lng(String name, long defValue) throws ApiError {
            try {
                return has(name) ? params.get(name).getAsLong() : defValue;
            } catch (NumberFormatException e) {
                throw new ApiError(920000, "参数错误 " + name);
            }
        }
    }

    private static final Gson GSON = new GsonBuilder().serializeNulls().create();

    private final Map<String, Method> methods = new HashMap<>();
    /** Uploaded files by name, served back under /files/. */
    private final Map<String, byte[]> files = new HashMap<>();
    private final HttpServer http;
    public final AccountMethods accounts;
    final ChannelMethods channels;

    private ReplacementServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/api/", this::handleApi);
        http.createContext("/upload", this::handleUpload);
        http.createContext("/files/", this::handleFile);
        accounts = new AccountMethods(this);
        channels = new ChannelMethods(this, accounts);
    }

    /** Starts a server on this machine's loopback address. */
    public static ReplacementServer start(int port) throws IOException {
        ReplacementServer server = new ReplacementServer(port);
        server.http.start();
        return server;
    }

    public void stop() {
        http.stop(0);
    }

    void method(String name, Method method) {
        methods.put(name.toLowerCase(Locale.ROOT), method);
    }

    static void log(String line) {
        System.out.println("[replacement-server] " + line);
    }

    /** Calls one method as the HTTP handler does, and gives the envelope. */
    Map<String, Object> dispatch(String name, JsonObject params, String token) {
        Map<String, Object> envelope = new LinkedHashMap<>();
        Method method = methods.get(name.toLowerCase(Locale.ROOT));
        try {
            if (method == null) {
                throw new ApiError(404, "没有这个方法: " + name);
            }
            Object data = method.call(new Call(params, token));
            envelope.put("code", 0);
            envelope.put("message", "成功");
            envelope.put("data", data);
        } catch (ApiError e) {
            envelope.put("code", e.code);
            envelope.put("message", e.getMessage());
            envelope.put("data", null);
        }
        return envelope;
    }

    private void handleApi(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/api/".length());
        JsonObject params = new JsonObject();
        String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
        if (!body.trim().isEmpty()) {
            JsonElement parsed = JsonParser.parseString(body);
            if (parsed.isJsonObject()) {
                params = parsed.getAsJsonObject();
            }
        }
        Map<String, Object> envelope;
        synchronized (this) {
            envelope = dispatch(name, params, exchange.getRequestHeaders().getFirst("token"));
        }
        log(name + " " + params + " -> " + envelope.get("code") + " " + envelope.get("message"));
        send(exchange, 200, "application/json; charset=utf-8", GSON.toJson(envelope).getBytes(StandardCharsets.UTF_8));
    }

    /** Keeps the posted bytes and answers with the address they are served at. */
    private void handleUpload(HttpExchange exchange) throws IOException {
        byte[] bytes = readAll(exchange.getRequestBody());
        String query = exchange.getRequestURI().getQuery();
        String name = query != null && query.startsWith("name=") ? query.substring(5).replaceAll("[^\\w.-]", "_") : "file";
        String url;
        synchronized (this) {
            name = (files.size() + 1) + "-" + name;
            files.put(name, bytes);
            url = "http://127.0.0.1:" + http.getAddress().getPort() + "/files/" + name;
        }
        log("upload " + bytes.length + " bytes -> " + url);
        send(exchange, 200, "text/plain; charset=utf-8", url.getBytes(StandardCharsets.UTF_8));
    }

    private void handleFile(HttpExchange exchange) throws IOException {
        byte[] bytes;
        synchronized (this) {
            bytes = files.get(exchange.getRequestURI().getPath().substring("/files/".length()));
        }
        if (bytes == null) {
            send(exchange, 404, "text/plain", new byte[0]);
        } else {
            send(exchange, 200, "application/octet-stream", bytes);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        start(port);
        log("listening on http://127.0.0.1:" + port + "/api/");
    }
}
