// Stand-in for the company's pubsub-ops server (the HTTP service 044's PubSubClient, PubServiceTagCache and
// SubServiceTageCache call). It listens on a loopback port and answers from a properties configuration of its own:
//   POST /pubsub-ops/sys/login    {userName,password} -> {token}: TokenGenerator token of the MQ endpoint and credentials
//   POST /pubsub-ops/pub/userpubs {token}             -> {result:[PubDto]}  the user's publications
//   POST /pubsub-ops/sub/usersubs {token}             -> {result:[SubDto]}  the user's subscriptions
// The messages themselves go through the Aliyun MQ HTTP server named by mq.endpoint (stubs' MQHttpServer).
// Run: java ... com.calnelor.janus.pubsub.ops.PubSubOpsServer [port [config.properties]] (default: classpath pubsub-ops.properties)
package com.calnelor.janus.pubsub.ops;

import com.calnelor.apollo.utils.JacksonUtil;
import com.calnelor.janus.pubsub.sdk.utils.TokenGenerator;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.stream.Collectors;

/**
 * Configuration (one user per name listed in {@code users}):
 * <pre>
 * mq.endpoint=http://127.0.0.1:18081     mq.access-id=..  mq.access-key=..  mq.instance-id=..
 * users=portal
 * portal.password=..  portal.user-id=..  portal.sub-name=GID_PORTAL
 * portal.pub.ORDER_CREATED=TOPIC_ORDER          # serviceCode=topic; the message tag is its header tag (default: serviceCode)
 * portal.sub.ORDER_CREATED=TOPIC_ORDER:*        # serviceCode=topic:tag,tag ("*" every tag)
 * </pre>
 */
public class PubSubOpsServer implements AutoCloseable {

    private static final String PREFIX = "/pubsub-ops";

    private final HttpServer server;
    private final Properties config;

    public PubSubOpsServer(int port, Properties config) throws IOException {
        this.config = config;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(PREFIX + "/sys/login", ex -> handle(ex, this::login));
        server.createContext(PREFIX + "/pub/userpubs", ex -> handle(ex, body -> list(body, "pub")));
        server.createContext(PREFIX + "/sub/usersubs", ex -> handle(ex, body -> list(body, "sub")));
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    @Override
    public void close() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        Properties config = new Properties();
        try (InputStream in = args.length > 1 ? new FileInputStream(args[1])
            : PubSubOpsServer.class.getClassLoader().getResourceAsStream("pubsub-ops.properties")) {
            config.load(in);
        }
        PubSubOpsServer s = new PubSubOpsServer(args.length > 0 ? Integer.parseInt(args[0]) : 18082, config);
        System.out.println("pubsub-ops stand-in on http://127.0.0.1:" + s.getPort() + PREFIX);
    }

    private interface Answer {
        Object answer(Map<?, ?> body);
    }

    private void handle(HttpExchange ex, Answer answer) throws IOException {
        Map<?, ?> body = JacksonUtil.getInstance().fromJson(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), Map.class);
        Object result = body == null ? null : answer.answer(body);
        byte[] bytes = JacksonUtil.getInstance().toJson(result == null ? Map.of("message", "unauthorized") : result).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        ex.sendResponseHeaders(result == null ? 401 : 200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Object login(Map<?, ?> body) {
        String user = (String) body.get("userName");
        if (user == null || !users().contains(user) || !config.getProperty(user + ".password", "").equals(body.get("password"))) {
            return null;
        }
        return Map.of("token", TokenGenerator.encryptToken(config.getProperty("mq.endpoint"), config.getProperty("mq.access-id"),
            config.getProperty("mq.access-key"), config.getProperty("mq.instance-id"), config.getProperty(user + ".user-id"),
            config.getProperty(user + ".sub-name"), ""));
    }

    /** the pubs or subs of the user the token was given to */
    private Object list(Map<?, ?> body, String kind) {
        String[] token = TokenGenerator.decryptToken((String) body.get("token"));
        String user = token == null || token.length < 7 ? null
            : users().stream().filter(u -> token[4].equals(config.getProperty(u + ".user-id"))).findFirst().orElse(null);
        if (user == null) {
            return null;
        }
        List<Map<String, Object>> result = new ArrayList<>();
        String prefix = user + "." + kind + ".";
        for (String key : config.stringPropertyNames()) {
            if (!key.startsWith(prefix)) {
                continue;
            }
            String serviceCode = key.substring(prefix.length());
            String[] value = config.getProperty(key).split(":", 2);
            Map<String, Object> opt = new LinkedHashMap<>();
            opt.put("serviceCode", serviceCode);
            opt.put("serviceName", serviceCode);
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("queueName", value[0]);
            item.put("serviceOpt", opt);
            if ("pub".equals(kind)) {
                opt.put("tagList", List.of(Map.of("tagCode", "tag", "tagName", "tag", "defaultTag", true, "joinDefaultTag", false, "orderNo", 0)));
            } else {
                item.put("serviceCode", serviceCode);
                item.put("subName", config.getProperty(user + ".sub-name"));
                item.put("subTagList", Arrays.stream((value.length > 1 ? value[1] : "*").split(","))
                    .map(tag -> Map.of("tagValue", tag.trim())).collect(Collectors.toList()));
            }
            result.add(item);
        }
        return Map.of("result", result);
    }

    private List<String> users() {
        return Arrays.stream(config.getProperty("users", "").split(",")).map(String::trim).collect(Collectors.toList());
    }
}
