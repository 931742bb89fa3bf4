// Replacement for the app's backend behind MyUrl.URL, which cannot be had: a small server on the
// JDK's own HTTP server, listening on 127.0.0.1, with in-memory state seeded from backend.json.
// Requests are form posts as MyHttpUtils sends them; the "token" header names the worker; replies
// are {"code":"1","data":...} or {"code":"0","message":...}, computed from the state. It also
// serves the workers' picture, avatar.png.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.UUID;

public class BackendServer {
    private final HttpServer server;
    private final JsonObject station;
    private final List<JsonObject> workers = new ArrayList<>();
    private final List<JsonObject> orders = new ArrayList<>();
    private final Map<String, JsonObject> tokens = new HashMap<>();

    public BackendServer() throws IOException {
        JsonObject seed = JsonParser.parseReader(new InputStreamReader(
                BackendServer.class.getResourceAsStream("/backend.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        station = seed.getAsJsonObject("station");
        for (JsonElement worker : seed.getAsJsonArray("workers")) {
            workers.add(worker.getAsJsonObject());
        }
        for (JsonElement order : seed.getAsJsonArray("orders")) {
            orders.add(order.getAsJsonObject());
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        final byte[] avatar = Files.readAllBytes(Paths.get(URI.create(BackendServer.class.getResource("/avatar.png").toString())));
        server.createContext("/avatar.png", exchange -> send(exchange, "image/png", avatar));
        server.start();
    }

    /** The base address for MyUrl.URL. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** Logs a worker in: a new token, or null when phone and password do not match. */
    public synchronized String login(String phone, String password) {
        for (JsonObject worker : workers) {
            if (text(worker, "phone").equals(phone) && text(worker, "password").equals(password)) {
                String token = UUID.randomUUID().toString();
                tokens.put(token, worker);
                return token;
            }
        }
        return null;
    }

    /** The order as the server holds it now. */
    public synchronized JsonObject order(String orderNumber) {
        for (JsonObject order : orders) {
            if (text(order, "order_number").equals(orderNumber)) {
                return order.deepCopy();
            }
        }
        return null;
    }

    /** The worker the server holds; a test may change it between requests. */
    public synchronized JsonObject worker(String wid) {
        for (JsonObject worker : workers) {
            if (text(worker, "wid").equals(wid)) {
                return worker;
            }
        }
        return null;
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        Scanner scanner = new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A");
        for (String pair : (scanner.hasNext() ? scanner.next() : "").split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) {
                form.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
            }
        }
        String endpoint = exchange.getRequestURI().getPath().substring(1);
        byte[] reply;
        synchronized (this) {
            reply = answer(endpoint, exchange.getRequestHeaders().getFirst("token"), form).toString().getBytes(StandardCharsets.UTF_8);
        }
        send(exchange, "application/json; charset=utf-8", reply);
    }

    private static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private JsonObject answer(String endpoint, String token, Map<String, String> form) {
        if (endpoint.equals("workman_login")) {
            String newToken = login(form.get("phone"), form.get("password"));
            if (newToken == null) {
                return fail("账号或密码错误");
            }
            JsonObject data = new JsonObject();
            data.addProperty("token", newToken);
            return ok(data);
        }
        JsonObject me = tokens.get(token);
        if (me == null) {
            return fail("登录已失效，请重新登录");
        }
        switch (endpoint) {
            case "yg_send_deviceid":
                me.addProperty("deviceid", form.get("deviceid"));
                me.addProperty("device", form.get("device"));
                return ok(null);
            case "workman_logon":
                tokens.remove(token);
                return ok(null);
            case "loadWorkmanInfo":
                JsonObject info = new JsonObject();
                info.addProperty("name", text(me, "name"));
                info.addProperty("image_url", text(me, "image_url").isEmpty() ? "" : url() + text(me, "image_url"));
                info.addProperty("station_name", text(station, "name"));
                info.addProperty("balance", text(me, "balance"));
                return ok(info);
            case "get_same_stations_workman":
                JsonArray coworkers = new JsonArray();
                for (JsonObject worker : workers) {
                    if (worker != me && text(worker, "wsid").equals(form.get("wsid"))
                            && worker.getAsJsonArray("categories").contains(new JsonPrimitive(String.valueOf(form.get("category"))))) {
                        JsonObject item = new JsonObject();
                        item.addProperty("wid", text(worker, "wid"));
                        item.addProperty("name", text(worker, "name"));
                        coworkers.add(item);
                    }
                }
                return ok(coworkers);
            case "order_list":
                JsonArray list = new JsonArray();
                for (JsonObject order : orders) {
                    if (text(order, "workman_id").equals(text(me, "wid")) && listed(order, form)) {
                        list.add(order);
                    }
                }
                return ok(list);
            default:
                return change(endpoint, me, form);
        }
    }

    /** order_state 1 means waiting for acceptance: state "1", or "12" for a measured (type 3) order. */
    private static boolean listed(JsonObject order, Map<String, String> form) {
        String state = form.get("order_state");
        if (state == null) {
            return text(order, "order_type").equals(form.get("order_type"));
        }
        return text(order, "order_state").equals(state) || state.equals("1") && waiting(order);
    }

    private static boolean waiting(JsonObject order) {
        String state = text(order, "order_state");
        return state.equals("1") || text(order, "order_type").equals("3") && state.equals("12");
    }

    private JsonObject change(String endpoint, JsonObject me, Map<String, String> form) {
        JsonObject order = null;
        for (JsonObject candidate : orders) {
            if (text(candidate, "order_number").equals(form.get("order_number")) && text(candidate, "workman_id").equals(text(me, "wid"))) {
                order = candidate;
            }
        }
        if (order == null) {
            return fail("订单不存在");
        }
        String state = text(order, "order_state");
        switch (endpoint) {
            case "workman_accept_serve":
                if (!waiting(order)) {
                    return fail("订单不是待接单状态");
                }
                order.addProperty("order_state", "10");
                return ok(null);
            case "order_to_other":
                JsonObject target = worker(form.get("wid"));
                if (!waiting(order) || target == null || text(target, "wid").equals(text(me, "wid"))
                        || !text(target, "wsid").equals(text(me, "wsid"))) {
                    return fail("无法转给该员工");
                }
                order.addProperty("workman_id", text(target, "wid"));
                return ok(null);
            case "finish_serve":
                if (!state.equals("10")) {
                    return fail("订单不是服务中状态");
                }
                order.addProperty("order_state", "2");
                return ok(null);
            case "change_price":
                double price;
                try {
                    price = Double.parseDouble(form.get("price"));
                } catch (RuntimeException e) {
                    return fail("价格不对");
                }
                if (!text(order, "order_type").equals("3") || !state.equals("10") || price <= 0) {
                    return fail("该订单不能改价");
                }
                order.addProperty("price", form.get("price"));
                order.addProperty("real_price", form.get("price"));
                return ok(null);
            default:
                return fail("未知接口：" + endpoint);
        }
    }

    private static String text(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static JsonObject ok(JsonElement data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", "1");
        if (data != null) {
            reply.add("data", data);
        }
        return reply;
    }

    private static JsonObject fail(String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", "0");
        reply.addProperty("message", message);
        return reply;
    }
}
