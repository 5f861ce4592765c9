package com.ixdalio.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

/**
 * Stand-in for the app's backend, which can't be had: plain JDK HTTP server on 127.0.0.1, state kept
 * in memory and seeded from server-data.json. Each area of the app registers its endpoints in a
 * *Routes class listed in AREAS; every answer is computed from the state and the request.
 */
public final class StubServer {

    /** The areas whose endpoints this server answers. */
    private static final List<Consumer<StubServer>> AREAS = Arrays.asList(
            AdRoutes::register,
            CornerRoutes::register,
            UserRoutes::register,
            FaceRoutes::register,
            MessageRoutes::register,
            SettingRoutes::register,
            ScanRoutes::register,
            CourseRoutes::register,
            CourseInfoRoutes::register,
            OrderRoutes::register,
            PlanRoutes::register,
            MyRoutes::register,
            FileRoutes::register,
            DocumentRoutes::register
    );

    /** An endpoint: returns a JSON tree, a {@link Raw} body, or throws {@link HttpError}. */
    public interface Handler {
        Object handle(Request request) throws Exception;
    }

    public static final class HttpError extends RuntimeException {
        final int code;

        public HttpError(int code) {
            super("HTTP " + code);
            this.code = code;
        }
    }

    /** A body sent as it is, with HTTP ranges honoured. */
    public static final class Raw {
        final byte[] bytes;
        final String type;

        public Raw(byte[] bytes, String type) {
            this.bytes = bytes;
            this.type = type;
        }
    }

    /** A request: its path, its query and form fields merged, and the files of a multipart body. */
    public static final class Request {
        public final String method;
        public final String path;
        public final Map<String, String> params = new LinkedHashMap<>();
        public final Map<String, byte[]> files = new LinkedHashMap<>();
        public final Map<String, String> headers = new LinkedHashMap<>();

        Request(String method, String path) {
            this.method = method;
            this.path = path;
        }

        public String param(String name) {
            String value = params.get(name);
            return value == null ? "" : value;
        }

        public int intParam(String name, int fallback) {
            try {
                return Integer.parseInt(param(name));
            } catch (NumberFormatException e) {
                return fallback;
            }
        }
    }

    public final Gson gson = new Gson();
    public final JsonObject data;
    private final Map<String, Handler> routes = new LinkedHashMap<>();
    private final HttpServer http;
    /** Every request answered, in order: "METHOD path?params". */
    public final List<String> log = new ArrayList<>();

    private StubServer() throws IOException {
        try (InputStream in = StubServer.class.getResourceAsStream("/server-data.json")) {
            data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::serve);
        for (Consumer<StubServer> area : AREAS) {
            area.accept(this);
        }
        http.start();
    }

    /** Starts a server on a free port and points the app's `rx.server` setting at it. */
    public static StubServer start() throws IOException {
        StubServer server = new StubServer();
        System.setProperty("rx.server", server.url());
        return server;
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** Registers {@code handler} for {@code path} (the path of the app's base URL plus the endpoint's). */
    public void route(String path, Handler handler) {
        routes.put(path, handler);
    }

    public JsonArray list(String key) {
        return data.getAsJsonArray(key);
    }

    /** The first object of {@code list} whose {@code key} equals {@code value}, or null. */
    public JsonObject find(String list, String key, String value) {
        for (JsonElement e : list(list)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(key) && !o.get(key).isJsonNull() && o.get(key).getAsString().equals(value)) {
                return o;
            }
        }
        return null;
    }

    /** The envelope every endpoint answers with: status 0 and an empty message, plus {@code fields}. */
    public static JsonObject ok(Object... fields) {
        JsonObject o = envelope(0, "");
        for (int i = 0; i < fields.length; i += 2) {
            o.add((String) fields[i], new Gson().toJsonTree(fields[i + 1]));
        }
        return o;
    }

    public static JsonObject fail(int status, String message) {
        return envelope(status, message);
    }

    private static JsonObject envelope(int status, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("message", message);
        return o;
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Request request = new Request(exchange.getRequestMethod(), path);
        exchange.getRequestHeaders().forEach((k, v) -> request.headers.put(k.toLowerCase(), v.get(0)));
        parseForm(exchange.getRequestURI().getRawQuery(), request.params);
        byte[] body = readAll(exchange.getRequestBody());
        String type = request.headers.getOrDefault("content-type", "");
        if (type.startsWith("application/x-www-form-urlencoded")) {
            parseForm(new String(body, StandardCharsets.UTF_8), request.params);
        } else if (type.startsWith("multipart/form-data")) {
            parseMultipart(body, type.substring(type.indexOf("boundary=") + 9), request);
        }
        synchronized (log) {
            log.add(request.method + " " + path + (request.params.isEmpty() ? "" : "?" + request.params));
        }
        int code = 200;
        byte[] out;
        String contentType = "application/json; charset=utf-8";
        try {
            Handler handler = routes.get(path);
            if (handler == null) {
                throw new HttpError(404);
            }
            Object answer;
            synchronized (this) {
                answer = handler.handle(request);
            }
            if (answer instanceof Raw) {
                Raw raw = (Raw) answer;
                contentType = raw.type;
                out = raw.bytes;
                String range = request.headers.get("range");
                if (range != null && range.startsWith("bytes=")) {
                    String[] r = range.substring(6).split("-", -1);
                    int from = Integer.parseInt(r[0]);
                    int to = r.length > 1 && !r[1].isEmpty() ? Math.min(Integer.parseInt(r[1]), out.length - 1) : out.length - 1;
                    exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + out.length);
                    out = Arrays.copyOfRange(out, from, to + 1);
                    code = 206;
                }
                exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
            } else {
                out = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
            }
        } catch (HttpError e) {
            code = e.code;
            out = ("{\"error\":" + e.code + "}").getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            code = 500;
            out = ("{\"error\":\"" + e + "\"}").getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", contentType);
        if (request.method.equals("HEAD")) {
            exchange.getResponseHeaders().set("Content-Length", String.valueOf(out.length));
            exchange.sendResponseHeaders(code, -1);
            exchange.close();
            return;
        }
        exchange.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void parseForm(String form, Map<String, String> into) throws IOException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            into.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static void parseMultipart(byte[] body, String boundary, Request request) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + boundary)) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String head = part.substring(0, split);
            String content = part.substring(split + 4, Math.max(split + 4, part.length() - 2));
            String name = attribute(head, "name");
            if (name == null) {
                continue;
            }
            if (attribute(head, "filename") != null) {
                request.files.put(name, content.getBytes(StandardCharsets.ISO_8859_1));
            } else {
                request.params.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    private static String attribute(String head, String name) {
        int at = head.indexOf(" " + name + "=\"");
        if (at < 0) {
            at = head.indexOf(";" + name + "=\"");
        }
        if (at < 0) {
            return null;
        }
        int start = at + name.length() + 3;
        return head.substring(start, head.indexOf('"', start));
    }
}
