// Stand-in for the external message-centre HTTP API (${messageCenterAddress}) that 037's Forest client
// IMessageCenterService calls (041 ChannelMessageController, SmsProcessor, EmailProcessor). Loopback; it keeps every
// request it is sent (sent()), prints each one, and answers in the shape of com.xforececlound.message.model:
//   POST /{tenantId}/message-management/v1/email/template              save an e-mail template    -> DefaultResponse<Long>
//   GET  /{tenantId}/message-management/v1/email/template/existence?appId=&templateCode=     -> DefaultResponse<Boolean>
//   POST|PUT /{tenantId}/message/v1/sms-templates?appId=                save an SMS template       -> BaseStatus
//   GET  /{tenantId}/message/v1/sms-templates/{code}?appId=            an SMS template (SmsTemplateDTO) or empty body
//   POST /{tenantId}/message/v1/email, /sync-email                     send an e-mail             -> BaseStatus
//   POST /{tenantId}/message/v1/sms                                     send an SMS                -> BaseStatus
//   POST /{tenantId}/message/v1/sms/auth-code                           send an SMS auth code      -> AuthCodeResp
// BaseStatus code 1 = accepted, 0 = refused (desc says why: no receiver, unknown/disabled template, no content).
// Run: java ... com.xforececlound.message.server.MessageCenterServer [port]
package com.xforececlound.message.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

public class MessageCenterServer implements AutoCloseable {

    private static final ObjectMapper MAPPER = new ObjectMapper();

    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "message-center-stand-in");
        t.setDaemon(true);
        return t;
    });
    private final List<Received> received = new CopyOnWriteArrayList<>();
    /** tenantId/appId/templateCode -> e-mail template */
    private final Map<String, JsonNode> emailTemplates = new ConcurrentHashMap<>();
    /** tenantId/appId/code -> SMS template */
    private final Map<String, JsonNode> smsTemplates = new ConcurrentHashMap<>();
    private final AtomicLong ids = new AtomicLong();

    /** 收到的一个请求 */
    public static class Received {
        public final String method;
        public final String path;
        public final JsonNode body;

        Received(String method, String path, JsonNode body) {
            this.method = method;
            this.path = path;
            this.body = body;
        }
    }

    /**
     * @param port 端口, 0 取一个空闲端口
     */
    public MessageCenterServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
    }

    public String getAddress() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** 收到的全部请求 (按到达顺序) */
    public List<Received> sent() {
        return new ArrayList<>(received);
    }

    @Override
    public void close() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        MessageCenterServer s = new MessageCenterServer(args.length > 0 ? Integer.parseInt(args[0]) : 9511);
        System.out.println("message centre stand-in on " + s.getAddress());
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> query = parseQuery(ex.getRequestURI().getRawQuery());
            byte[] raw = ex.getRequestBody().readAllBytes();
            JsonNode body = raw.length == 0 ? MAPPER.createObjectNode() : MAPPER.readTree(raw);
            received.add(new Received(ex.getRequestMethod(), path, body));
            System.out.println("message centre " + ex.getRequestMethod() + " " + ex.getRequestURI() + " " + body);
            String[] p = path.replaceAll("^/+", "").split("/");
            String tenantId = p[0];
            String rest = path.substring(tenantId.length() + 1);
            String method = ex.getRequestMethod();
            if ("POST".equals(method) && rest.equals("/message-management/v1/email/template")) {
                emailTemplates.put(tenantId + "/" + body.path("appId").asText() + "/" + body.path("templateCode").asText(), body);
                reply(ex, result(1, "success", MAPPER.valueToTree(ids.incrementAndGet())));
            } else if ("GET".equals(method) && rest.equals("/message-management/v1/email/template/existence")) {
                boolean exists = emailTemplates.containsKey(tenantId + "/" + query.get("appId") + "/" + query.get("templateCode"));
                reply(ex, result(1, "success", MAPPER.valueToTree(exists)));
            } else if (("POST".equals(method) || "PUT".equals(method)) && rest.equals("/message/v1/sms-templates")) {
                smsTemplates.put(tenantId + "/" + query.get("appId") + "/" + body.path("code").asText(), body);
                reply(ex, status(1, "success"));
            } else if ("GET".equals(method) && rest.startsWith("/message/v1/sms-templates/")) {
                JsonNode template = smsTemplates.get(tenantId + "/" + query.get("appId") + "/" + p[p.length - 1]);
                reply(ex, template);
            } else if ("POST".equals(method) && (rest.equals("/message/v1/email") || rest.equals("/message/v1/sync-email"))) {
                reply(ex, sendEmail(tenantId, body));
            } else if ("POST".equals(method) && rest.equals("/message/v1/sms")) {
                reply(ex, sendSms(tenantId, body));
            } else if ("POST".equals(method) && rest.equals("/message/v1/sms/auth-code")) {
                ObjectNode answer = sendSms(tenantId, body);
                if (answer.path("code").asInt() == 1) {
                    answer.put("outId", body.hasNonNull("outId") ? body.get("outId").asText() : UUID.randomUUID().toString());
                }
                reply(ex, answer);
            } else {
                byte[] bytes = ("no such resource: " + method + " " + path).getBytes(StandardCharsets.UTF_8);
                ex.sendResponseHeaders(404, bytes.length);
                try (OutputStream out = ex.getResponseBody()) {
                    out.write(bytes);
                }
            }
        } catch (Exception e) {
            byte[] bytes = String.valueOf(e.getMessage()).getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(400, bytes.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        }
    }

    private ObjectNode sendEmail(String tenantId, JsonNode req) {
        if (req.path("receiverList").size() == 0) {
            return status(0, "receiverList is empty");
        }
        String templateCode = req.path("templateCode").asText("");
        if (!templateCode.isEmpty()) {
            if (!emailTemplates.containsKey(tenantId + "/" + req.path("appId").asText() + "/" + templateCode)) {
                return status(0, "email template not found: " + templateCode);
            }
        } else if (req.path("content").asText("").isEmpty()) {
            return status(0, "templateCode and content are both empty");
        }
        return status(1, "success");
    }

    private ObjectNode sendSms(String tenantId, JsonNode req) {
        if (req.path("mobile").asText("").isEmpty()) {
            return status(0, "mobile is empty");
        }
        JsonNode template = smsTemplates.get(tenantId + "/" + req.path("appId").asText() + "/" + req.path("templateCode").asText());
        if (template == null) {
            return status(0, "sms template not found: " + req.path("templateCode").asText());
        }
        if (!template.path("enabled").asBoolean(true) || !template.path("audited").asBoolean(true)) {
            return status(0, "sms template disabled or not audited: " + req.path("templateCode").asText());
        }
        return status(1, "success");
    }

    private static ObjectNode status(int code, String desc) {
        ObjectNode n = MAPPER.createObjectNode();
        n.put("code", code);
        n.put("desc", desc);
        return n;
    }

    private static ObjectNode result(int code, String desc, JsonNode result) {
        ObjectNode n = status(code, desc);
        n.set("result", result);
        return n;
    }

    private static void reply(HttpExchange ex, JsonNode json) throws IOException {
        byte[] bytes = json == null ? new byte[0] : MAPPER.writeValueAsBytes(json);
        ex.getResponseHeaders().add("Content-Type", "application/json;charset=UTF-8");
        ex.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> parseQuery(String raw) throws IOException {
        Map<String, String> q = new HashMap<>();
        if (raw == null) {
            return q;
        }
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) {
                q.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
            }
        }
        return q;
    }
}
