/*
 * Stand-in for the GSP server (the game's real server is not available here): a small JDK HTTP
 * server on 127.0.0.1 for tests and examples, also runnable alone. It serves the configs it holds,
 * takes tracking, log-center, crash and log uploads, and keeps payment orders. Every answer is
 * computed from the request and what the server holds; pay answers unpaid (FAILED) unless a test
 * sets payAnswer.
 */
package com.misarel.gsp.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicInteger;

public class GspServer {
    /** Bodies of the configs served, each with its "version" as a JSON string. */
    public volatile String gspConfig;
    public volatile String paymentConfig;
    /** The state pay gives an order; only tests change it. */
    public volatile String payAnswer = "FAILED";

    public final List<Map<String, String>> tracks = Collections.synchronizedList(new ArrayList<>());
    public final List<String> logcenter = Collections.synchronizedList(new ArrayList<>());
    public final Map<String, byte[]> uploads = Collections.synchronizedMap(new LinkedHashMap<>());
    public final Map<String, Map<String, String>> uploadParams = Collections.synchronizedMap(new LinkedHashMap<>());
    public final Map<String, String> orderStates = Collections.synchronizedMap(new LinkedHashMap<>());
    private final Map<String, String> orderProducts = Collections.synchronizedMap(new LinkedHashMap<>());
    private final AtomicInteger orderCount = new AtomicInteger();
    private final HttpServer http;

    /** Listens on the port of gsp_payment_host in the shipped settings, with the bundled configs. */
    public GspServer() throws IOException {
        Properties settings = new Properties();
        try (InputStream in = new FileInputStream("src/main/assets/gsp_config.properties")) {
            settings.load(in);
        }
        gspConfig = read("src/main/res/raw/gsp_dynamic_config");
        paymentConfig = read("src/main/res/raw/payment_dynamic_config");
        int port = URI.create(settings.getProperty("gsp_payment_host")).getPort();
        String configPath = URI.create(settings.getProperty("gsp_dynamic_config_url")).getPath();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", exchange -> {
            try {
                answer(exchange, configPath);
            } catch (Exception e) {
                reply(exchange, 500, String.valueOf(e));
            }
        });
    }

    public static void main(String[] args) throws IOException {
        new GspServer().start();
        System.out.println("GSP server stand-in listening; Ctrl-C to stop");
    }

    public GspServer start() {
        http.start();
        return this;
    }

    public void stop() {
        http.stop(0);
    }

    private static String read(String path) throws IOException {
        return new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
    }

    static Map<String, String> parse(String query) {
        Map<String, String> map = new LinkedHashMap<>();
        if (query != null && !query.isEmpty()) {
            for (String item : query.split("&")) {
                int eq = item.indexOf('=');
                String key = eq < 0 ? item : item.substring(0, eq);
                String value = eq < 0 ? "" : item.substring(eq + 1);
                map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return map;
    }

    private void answer(HttpExchange exchange, String configPath) throws Exception {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        exchange.getRequestBody().transferTo(body);
        String[] parts = path.split("/");
        if (path.equals(configPath)) {
            reply(exchange, 200, newer(gspConfig, query.get("version")));
        } else if (path.equals("/service/config/client")) {
            reply(exchange, 200, newer(paymentConfig, query.get("version")));
        } else if (path.equals("/dc/t.png")) {
            tracks.add(query);
            reply(exchange, 200, "");
        } else if (path.equals("/logcenter")) {
            logcenter.add(query.get("data"));
            reply(exchange, 200, "");
        } else if (path.equals("/crashreport") || path.equals("/logservice")) {
            // An upload needs a file name and a body.
            if (query.get("file") == null || body.size() == 0) {
                reply(exchange, 400, "file name and body required");
                return;
            }
            uploads.put(query.get("file"), body.toByteArray());
            uploadParams.put(query.get("file"), query);
            reply(exchange, 200, "");
        } else if (path.equals("/service/order/check")) {
            JSONArray results = new JSONArray();
            for (String orderId : query.get("orderIds").split(",")) {
                results.add(orderResult(orderId));
            }
            reply(exchange, 200, paymentResult(results));
        } else if (parts.length == 9 && parts[1].equals("userpayment")) {
            // /userpayment/v2/{platform}/{code}/1/{type}/{appId}/{userId}
            payment(exchange, parts[4], parts[6], parse(body.toString(StandardCharsets.UTF_8.name())), query);
        } else {
            reply(exchange, 404, "unknown path " + path);
        }
    }

    private void payment(HttpExchange exchange, String channel, String type, Map<String, String> form,
                         Map<String, String> query) throws Exception {
        JSONObject result = new JSONObject();
        if (type.equals("init")) {
            String productId = form.get("product_id");
            JSONObject channelConfig = (JSONObject) ((JSONObject) new JSONParser().parse(paymentConfig)).get(channel);
            if (channelConfig == null || !((JSONObject) channelConfig.get("products")).containsKey(productId)) {
                result.put("result", "fail");
                result.put("message", "product " + productId + " is not sold on channel " + channel);
            } else {
                String orderId = "GSP" + channel + "-" + orderCount.incrementAndGet();
                orderStates.put(orderId, "INIT");
                orderProducts.put(orderId, productId);
                result.put("result", "success");
                result.put("order_id", orderId);
            }
            reply(exchange, 200, result.toJSONString());
        } else if (type.equals("pay")) {
            String orderId = form.get("order_id");
            if (orderStates.containsKey(orderId)) {
                orderStates.put(orderId, payAnswer);
            }
            JSONArray results = new JSONArray();
            results.add(orderResult(orderId));
            reply(exchange, 200, paymentResult(results));
        } else if (type.equals("cancel")) {
            String orderId = query.get("order_id");
            result.put("result", orderStates.replace(orderId, "CANCELED") != null ? "success" : "fail");
            reply(exchange, 200, result.toJSONString());
        } else {
            reply(exchange, 404, "unknown payment request " + type);
        }
    }

    private JSONObject orderResult(String orderId) {
        String state = orderStates.get(orderId);
        JSONObject order = new JSONObject();
        order.put("resultType", state == null ? 1L : 0L);
        order.put("state", state == null || state.equals("INIT") ? "FAILED" : state);
        order.put("message", state == null ? "unknown order " + orderId
                : state.equals("SUCCESS") ? "paid" : state.equals("PENDING") ? "waiting for the payer" : "unpaid");
        order.put("orderId", orderId);
        order.put("oppositeId", state == null ? null : "PAY-" + orderId);
        return order;
    }

    private static String paymentResult(JSONArray results) {
        JSONObject result = new JSONObject();
        result.put("extractResult", 0L);
        result.put("resultMessage", results.size() + " order(s)");
        result.put("results", results);
        return result.toJSONString();
    }

    /** The held config when it is newer than the client's version, else an empty body. */
    private static String newer(String config, String clientVersion) throws Exception {
        String version = (String) ((JSONObject) new JSONParser().parse(config)).get("version");
        return clientVersion == null || Integer.parseInt(version) > Integer.parseInt(clientVersion) ? config : "";
    }

    private static void reply(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }
}
