// Stand-in for the HTTP services the bridgehead calls: the Janus HTTP gateway (urls.properties actions), the
// config centre (janus.janusUrl: answers the configs it holds to a `config-type: fetchConfig` request and keeps the
// tables a `config-type: uploadDbTables` request uploads) and the customers' callback URLs. It listens on a
// loopback port, keeps (and prints) every request it gets and acknowledges it with {"code":"1",...}.
// Run: java ... com.calnelor.apollo.gateway.HttpGatewayServer [port [configs.properties]]
package com.calnelor.apollo.gateway;

import com.calnelor.apollo.utils.JacksonUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.function.Predicate;

import org.apache.commons.io.IOUtils;

public class HttpGatewayServer implements AutoCloseable {

    private final HttpServer server;

    private final Map<String, String> configs = new ConcurrentHashMap<>();

    private final List<Request> requests = new CopyOnWriteArrayList<>();

    private volatile String uploadedTables;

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

    public String getUploadedTables() {
        return uploadedTables;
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
        requests.add(request);
        System.out.println("http " + request.method + " " + request.path + " " + request.headers + " " + request.body);
        Map<String, Object> answer = new HashMap<>();
        answer.put("code", "1");
        if ("fetchConfig".equals(headers.get("config-type"))) {
            answer.put("result", new HashMap<>(configs));
        } else {
            if ("uploadDbTables".equals(headers.get("config-type"))) {
                uploadedTables = request.body;
            }
            answer.put("message", "success");
            answer.put("result", UUID.randomUUID().toString());
        }
        byte[] bytes = JacksonUtil.getInstance().toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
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
