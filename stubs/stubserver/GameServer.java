/**
 * Stand-in for the game's server and the ad-report server (not reachable here): a local HTTP
 * server on 127.0.0.1:9141 that checks the DigitalSign header as SignInterceptor computes it,
 * answers the routes of ApiService and ReportApi, and keeps what it received for the
 * example/tests to read back.
 */
package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class GameServer {

    public static final int PORT = 9141;

    private static final String[] SIGN_HEADERS = {
        "X-PlayId", "X-ApiKey", "X-AppInstallId", "X-DataVersion", "Time", "X-DeviceInfo", "X-SdkVersion"
    };

    private final String secret;
    private final HttpServer server;
    private final ExecutorService executor = Executors.newFixedThreadPool(4);
    private final List<JsonObject> reports = new CopyOnWriteArrayList<>();
    private final List<JsonObject> metaInfos = new CopyOnWriteArrayList<>();
    private final Map<String, String> deviceIds = new HashMap<>();
    private final AtomicInteger playLogs = new AtomicInteger();
    private final AtomicInteger rejected = new AtomicInteger();
    private volatile JsonObject config;
    private volatile boolean sendAllApps;

    private GameServer(String secret) throws IOException {
        this.secret = secret;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        server.createContext("/", this::handle);
        server.setExecutor(executor);
    }

    public static GameServer start(String secret) {
        try {
            GameServer gameServer = new GameServer(secret);
            gameServer.server.start();
            return gameServer;
        } catch (IOException e) {
            throw new IllegalStateException("cannot bind 127.0.0.1:" + PORT, e);
        }
    }

    public String baseUrl() {
        return "http://localhost:" + PORT;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public void setConfig(JsonObject config) {
        this.config = config;
    }

    public void setSendAllApps(boolean sendAllApps) {
        this.sendAllApps = sendAllApps;
    }

    public List<JsonObject> reports() {
        return new ArrayList<>(reports);
    }

    public List<JsonObject> metaInfos() {
        return new ArrayList<>(metaInfos);
    }

    public int playLogs() {
        return playLogs.get();
    }

    public int rejected() {
        return rejected.get();
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String method = exchange.getRequestMethod();
            String path = exchange.getRequestURI().getRawPath();
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String route = method + " " + path;
            boolean known = route.equals("GET /open/time") || route.equals("POST /api/play/log/new")
                    || route.equals("POST /api/play/metainfo") || route.equals("POST /api/ad/log/new");
            if (!known) {
                send(exchange, 404, "");
                return;
            }
            if (!path.startsWith("/open/") && !signOk(exchange, method.equals("GET") ? "" : body)) {
                rejected.incrementAndGet();
                JsonObject error = new JsonObject();
                error.addProperty("code", 401);
                error.addProperty("message", "missing or wrong DigitalSign");
                error.addProperty("statusCode", 401);
                send(exchange, 401, error.toString());
                return;
            }
            switch (path) {
                case "/open/time":
                    send(exchange, 200, Long.toString(System.currentTimeMillis()));
                    break;
                case "/api/play/log/new":
                    playLogs.incrementAndGet();
                    send(exchange, 200, generalResponse(exchange.getRequestHeaders().getFirst("X-AppInstallId")).toString());
                    break;
                case "/api/play/metainfo":
                    metaInfos.add(JsonParser.parseString(body).getAsJsonObject());
                    JsonObject meta = new JsonObject();
                    meta.addProperty("sendAllApps", sendAllApps);
                    send(exchange, 200, meta.toString());
                    break;
                default:
                    reports.add(JsonParser.parseString(body).getAsJsonObject());
                    send(exchange, 200, "");
                    break;
            }
        } finally {
            exchange.close();
        }
    }

    private JsonObject generalResponse(String installId) {
        JsonObject given = config;
        JsonObject response = new JsonObject();
        if (given == null) {
            response.addProperty("version", 1);
            response.addProperty("useProxy", false);
        } else {
            given.deepCopy().entrySet().forEach(e -> response.add(e.getKey(), e.getValue()));
        }
        response.addProperty("time", System.currentTimeMillis());
        response.addProperty("deviceId", deviceIdFor(installId == null ? "" : installId));
        return response;
    }

    private synchronized String deviceIdFor(String installId) {
        return deviceIds.computeIfAbsent(installId, k -> UUID.randomUUID().toString());
    }

    private boolean signOk(HttpExchange exchange, String body) {
        String given = exchange.getRequestHeaders().getFirst("DigitalSign");
        return given != null && given.equals(sign(signString(exchange, body)));
    }

    private String signString(HttpExchange exchange, String body) {
        StringBuilder builder = new StringBuilder("url:").append(exchange.getRequestURI().getRawPath());
        String rawQuery = exchange.getRequestURI().getRawQuery();
        if (rawQuery != null && !rawQuery.isEmpty()) {
            String[] params = rawQuery.split("&");
            Arrays.sort(params);
            builder.append("?").append(String.join("&", params));
        }
        builder.append(",header:");
        for (String name : SIGN_HEADERS) {
            String value = exchange.getRequestHeaders().getFirst(name);
            if (value != null) {
                builder.append(name).append(value);
            }
        }
        builder.append(",body:").append(body);
        return builder.toString().replace(" ", "").replace("\n", "");
    }

    private String sign(String signString) {
        try {
            Base64.Encoder base64 = Base64.getEncoder();
            String encoded = base64.encodeToString(signString.getBytes(StandardCharsets.UTF_8));
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] hash = digest.digest((secret + encoded + secret).getBytes(StandardCharsets.UTF_8));
            return base64.encodeToString(hash);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void send(HttpExchange exchange, int code, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        if (bytes.length > 0) {
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        }
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
    }
}
