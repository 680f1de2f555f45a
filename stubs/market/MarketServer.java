// Stand-in of the market API server, which cannot be had here; written from this app's calls (NetManager).
package market;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in of the market API server for this app, on 127.0.0.1. It takes the signed form POSTs
 * NetManager sends (paths as its constants, e.g. "/order/getlist") and answers
 * {"status":"success","data":…} or {"status":"error","errorcode":"…","msg":"…"}. Its state starts
 * from market-data.json and stays in memory. Point the app at baseUrl().
 */
public class MarketServer {
    private final HttpServer server;
    private final ExecutorService executor;
    private final MarketApi api;

    private MarketServer(HttpServer server, MarketApi api) {
        this.server = server;
        this.api = api;
        this.executor = Executors.newFixedThreadPool(4);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        server.setExecutor(executor);
    }

    /** Starts on the port (0 = a free one) with stubs/market/market-data.json of the project dir. */
    public static MarketServer start(int port) throws IOException {
        return start(port, new File(System.getProperty("user.dir"), "stubs/market/market-data.json"));
    }

    public static MarketServer start(int port, File dataFile) throws IOException {
        MarketApi api = new MarketApi(MarketData.load(dataFile));
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        MarketServer server = new MarketServer(http, api);
        http.start();
        System.out.println("[market] listening on " + server.baseUrl());
        return server;
    }

    /** e.g. "http://127.0.0.1:8123", without a trailing slash. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** The last sign-in code sent to this mobile number, or null. */
    public String lastCode(String mobile) {
        return api.lastCode(mobile);
    }

    /** Ends the session of this token: the server no longer knows it and answers errorcode 100. */
    public void expireToken(String token) {
        api.expireToken(token);
    }

    /**
     * What the server keeps of this user: nickname, sex, info, userpic, the bound userdeviceid and
     * devicetype, and "feedbacks" (the user's feedback texts, oldest first, one a line); null for
     * an unknown mobile number.
     */
    public Map<String, String> user(String mobile) {
        return api.userRecord(mobile);
    }

    /** Port from args[0] (default 0 = a free one); runs until killed. */
    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            if (!exchange.getRequestMethod().equals("POST")) {
                exchange.sendResponseHeaders(405, -1);
                return;
            }
            Map<String, String> params = parseForm(readBody(exchange.getRequestBody()));
            JsonObject reply = new JsonObject();
            if (!signed(params)) {
                error(reply, "1", "签名错误");
            } else {
                try {
                    JsonElement result = api.call(exchange.getRequestURI().getPath(), params);
                    reply.addProperty("status", "success");
                    reply.add("data", result);
                } catch (MarketApi.ApiError e) {
                    error(reply, e.code, e.getMessage());
                }
            }
            byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            exchange.sendResponseHeaders(500, -1);
        } finally {
            exchange.close();
        }
    }

    private static void error(JsonObject reply, String code, String msg) {
        reply.addProperty("status", "error");
        reply.addProperty("errorcode", code);
        reply.addProperty("msg", msg);
    }

    /**
     * sign must be the lowercase md5 hex of every other field (timestamp and nonce included),
     * sorted by key and joined as k1=v1&k2=v2, in UTF-8.
     */
    static boolean signed(Map<String, String> params) {
        String sign = params.get("sign");
        if (sign == null) {
            return false;
        }
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
            if (e.getKey().equals("sign")) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(e.getKey()).append('=').append(e.getValue());
        }
        return sign.equals(md5(sb.toString()));
    }

    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String readBody(InputStream in) throws IOException {
        return new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }

    /** application/x-www-form-urlencoded, UTF-8. */
    private static Map<String, String> parseForm(String body) {
        Map<String, String> params = new HashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return params;
    }
}
