// Stand-in for the HTTP services jjinn and the bridgehead call; one loopback server keeps (and prints) every request
// and answers from what it was sent or holds:
// - the Janus (OpenAPI) gateway, the action from the `action` header, else the path's last part: saveOrder keeps each
//   order of `bizOrderUploadData` under its bizOrderNo, queryOrder (`?bizOrderNo=`) answers it, deleteOrder removes
//   the `bizOrderNos` (code "1"; "0" when it holds none of them); 发票管家 addStayOpen keeps the pending-invoice
//   application under the orderNo of each `orderList` entry (code 0); getDetailsVerifyInvoice answers the `invoices`
//   record whose fields equal those sent (code "1"; "0" when none); other actions get {"code":"1","result":<request no>};
// - the config centre (janus.janusUrl): `config-type: fetchConfig` answers the configs it holds as "result";
// - the 申报系统 `/declare/*`: {"Code":"200"} when the query carries AccessKeyID and Signature, else "401";
// - customer systems: `/vat/queryOrder` answers the `orders` record whose fields equal those sent ({"orderNo",
//   "storeCode"}, kept beside the order's `main` and `details`), an empty body when none; other callbacks (示例中台
//   `/bt/*`, PMS `/pms/*`, `/my/*`, `/kdx/*`, table sync rows ...) get {"code":"1","result":<request no>}.
// Records: POST /_data/{collection} adds a JSON object or array, GET /_data/{collection} reads them, DELETE /_data
// forgets them all.
// Run: java ... com.calnelor.apollo.gateway.HttpGatewayServer [port [configs.properties]]
package com.calnelor.apollo.gateway;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.function.Predicate;

import org.apache.commons.io.IOUtils;

public class HttpGatewayServer implements AutoCloseable {

    private final HttpServer server;

    private final Map<String, String> configs = new ConcurrentHashMap<>();

    private final Map<String, List<JSONObject>> data = new ConcurrentHashMap<>();

    /** 网关保存的订单(saveOrder)和待开票申请(addStayOpen), 键为订单号 */
    private final Map<String, Object> orders = new ConcurrentHashMap<>();

    private final List<Request> requests = new CopyOnWriteArrayList<>();

    /**
     * @param port 端口, 0 取一个空闲端口
     */
    public HttpGatewayServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.createContext("/", this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /**
     * 配置中心保存一项配置
     */
    public void putConfig(String configKey, String value) {
        configs.put(configKey, value);
    }

    /**
     * 给一个集合加记录(一个 JSON 对象或数组), 同 POST /_data/{collection}
     */
    public void add(String collection, String json) {
        Object parsed = JSON.parse(json);
        List<JSONObject> records = data.computeIfAbsent(collection, k -> new CopyOnWriteArrayList<>());
        if (parsed instanceof JSONArray) {
            ((JSONArray) parsed).forEach(o -> records.add((JSONObject) o));
        } else {
            records.add((JSONObject) parsed);
        }
    }

    /**
     * 等待一个满足条件的请求
     *
     * @return 超时为 null
     */
    public Request await(Predicate<Request> predicate, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        do {
            for (Request request : requests) {
                if (predicate.test(request)) {
                    return request;
                }
            }
            Thread.sleep(50L);
        } while (System.currentTimeMillis() < end);
        return null;
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> headers = new HashMap<>();
        exchange.getRequestHeaders().forEach((k, v) -> headers.put(k.toLowerCase(), v.isEmpty() ? null : v.get(0)));
        Request request = new Request(exchange.getRequestMethod(), exchange.getRequestURI().getPath(),
                exchange.getRequestURI().getQuery(), headers,
                IOUtils.toString(exchange.getRequestBody(), StandardCharsets.UTF_8));
        System.out.println("http " + request.method + " " + request.path + " " + request.headers + " " + request.body);
        try {
            request.answer = answer(request);
        } catch (RuntimeException e) {
            request.answer = reply("0", "bad request: " + e, null);
        }
        requests.add(request);
        byte[] bytes = request.answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private String answer(Request r) {
        if (r.path.startsWith("/_data")) {
            return records(r.method, r.path.substring("/_data".length()).replaceFirst("^/", ""), r.body);
        }
        if ("fetchConfig".equals(r.headers.get("config-type"))) {
            return reply("1", "success", new HashMap<>(configs));
        }
        if (r.path.startsWith("/declare/")) {
            boolean signed = r.query != null && r.query.contains("AccessKeyID=") && r.query.contains("Signature=");
            return new JSONObject().fluentPut("Code", signed ? "200" : "401").fluentPut("Message", signed ? "success" : "签名缺失").toJSONString();
        }
        if ("/vat/queryOrder".equals(r.path)) {
            JSONObject order = find("orders", JSON.parseObject(r.body));
            return order == null ? "" : order.toJSONString();
        }
        String action = r.headers.get("action") != null ? r.headers.get("action") : r.path.substring(r.path.lastIndexOf('/') + 1);
        switch (action) {
            case "saveOrder":
                JSONArray saved = JSON.parseObject(r.body).getJSONArray("bizOrderUploadData");
                saved.forEach(o -> orders.put(((JSONObject) o).getString("bizOrderNo"), o));
                return reply("1", "success", saved.size());
            case "queryOrder":
                String no = param(r.query, "bizOrderNo");
                Object order = no == null ? null : orders.get(no);
                return order == null ? reply("0", "订单不存在", null) : reply("1", "success", order);
            case "deleteOrder":
                int removed = 0;
                for (Object bizOrderNo : JSON.parseObject(r.body).getJSONArray("bizOrderNos")) {
                    removed += orders.remove(String.valueOf(bizOrderNo)) == null ? 0 : 1;
                }
                return removed == 0 ? reply("0", "订单不存在", null) : reply("1", "success", removed);
            case "addStayOpen":
                JSONObject application = JSON.parseObject(r.body);
                application.getJSONArray("orderList").forEach(o -> orders.put(((JSONObject) o).getString("orderNo"), application));
                return reply(0, "success", application.getString("applicationNo"));
            case "getDetailsVerifyInvoice":
                JSONObject invoice = find("invoices", JSON.parseObject(r.body));
                return invoice == null ? reply("0", "发票不存在", null) : reply("1", "success", invoice);
            default:
                return reply("1", "success", requests.size() + 1);
        }
    }

    private String records(String method, String collection, String body) {
        if ("DELETE".equals(method)) {
            data.clear();
        } else if ("POST".equals(method)) {
            add(collection, body);
        } else {
            return JSON.toJSONString(data.getOrDefault(collection, Collections.emptyList()));
        }
        return reply("1", "success", null);
    }

    /** 集合中各字段都与查询相同的第一条记录 */
    private JSONObject find(String collection, JSONObject query) {
        return data.getOrDefault(collection, Collections.emptyList()).stream()
                .filter(record -> query.entrySet().stream().allMatch(e -> Objects.equals(String.valueOf(e.getValue()), record.getString(e.getKey()))))
                .findFirst().orElse(null);
    }

    private static String param(String query, String name) {
        for (String pair : query == null ? new String[0] : query.split("&")) {
            if (pair.startsWith(name + "=")) {
                return pair.substring(name.length() + 1);
            }
        }
        return null;
    }

    private static String reply(Object code, String message, Object result) {
        return new JSONObject().fluentPut("code", code).fluentPut("message", message).fluentPut("result", result).toJSONString();
    }

    @Override
    public void close() {
        server.stop(0);
    }

    public static class Request {
        public final String method;
        public final String path;
        public final String query;
        /** 请求头, 键为小写 */
        public final Map<String, String> headers;
        public final String body;
        /** 应答 */
        public volatile String answer;

        Request(String method, String path, String query, Map<String, String> headers, String body) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.headers = headers;
            this.body = body;
        }
    }

    public static void main(String[] args) throws Exception {
        HttpGatewayServer server = new HttpGatewayServer(args.length > 0 ? Integer.parseInt(args[0]) : 18091);
        if (args.length > 1) {
            Properties properties = new Properties();
            try (InputStreamReader in = new InputStreamReader(new FileInputStream(args[1]), StandardCharsets.UTF_8)) {
                properties.load(in);
            }
            properties.forEach((k, v) -> server.putConfig(String.valueOf(k), String.valueOf(v)));
        }
        System.out.println("http gateway / config centre on 127.0.0.1:" + server.getPort());
    }
}
