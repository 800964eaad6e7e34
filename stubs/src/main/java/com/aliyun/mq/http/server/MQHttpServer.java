// Stand-in for the Aliyun RocketMQ HTTP server (the endpoint com.aliyun.mq:mq-http-sdk's MQClient talks to).
// It listens on a loopback port and speaks the SDK's XML-over-HTTP protocol (version 2015-06-06):
//   POST   /topics/{topic}/messages?ns=..                               publish (Message XML) -> 201 MessageId
//   GET    /topics/{topic}/messages?consumer=..&numOfMessages=..&waitseconds=..&tag=a||b&ns=..
//                                                                       consume -> 200 Messages, or 404 MessageNotExist
//   DELETE /topics/{topic}/messages?consumer=..&ns=..                   ack (ReceiptHandles XML) -> 204, or 404 Errors
// Published messages are kept per topic; each consumer group gets its own queue of them (filtered by tag), hands
// them out with a fresh receipt handle, hands an unacked one out again once its invisible time has passed, and
// deletes it on ack. Signatures are not checked. Run: java ... com.aliyun.mq.http.server.MQHttpServer [port [invisibleSeconds]]
package com.aliyun.mq.http.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

public class MQHttpServer implements AutoCloseable {

    private static final String NS = "http://mq.aliyuncs.com/doc/v1";
    private static final String START_DELIVER_TIME = "__STARTDELIVERTIME";

    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "mq-http-stand-in");
        t.setDaemon(true);
        return t;
    });
    private final long invisibleMillis;
    private final AtomicLong sequence = new AtomicLong();
    /** ns/topic -> messages kept for the topic */
    private final Map<String, List<Msg>> topics = new HashMap<>();
    /** ns/topic/consumer -> that group's queue */
    private final Map<String, List<Delivery>> groups = new HashMap<>();
    /** receipt handle -> the delivery it was handed out with */
    private final Map<String, Delivery> handles = new HashMap<>();

    /**
     * @param port 端口, 0 取一个空闲端口
     * @param invisibleSeconds 消费后未 ack 的消息再次可见前的时间 (阿里云为 300 秒)
     */
    public MQHttpServer(int port, int invisibleSeconds) throws IOException {
        this.invisibleMillis = invisibleSeconds * 1000L;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public String getEndpoint() {
        return "http://127.0.0.1:" + getPort();
    }

    @Override
    public void close() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        MQHttpServer s = new MQHttpServer(args.length > 0 ? Integer.parseInt(args[0]) : 18081,
            args.length > 1 ? Integer.parseInt(args[1]) : 300);
        System.out.println("Aliyun MQ HTTP stand-in on " + s.getEndpoint());
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String[] path = ex.getRequestURI().getPath().replaceAll("^/+", "").split("/");
            Map<String, String> query = parseQuery(ex.getRequestURI().getRawQuery());
            if (path.length != 3 || !"topics".equals(path[0]) || !"messages".equals(path[2])) {
                reply(ex, 404, error("ResourceNotFound", "unknown resource " + ex.getRequestURI().getPath()));
                return;
            }
            String topicKey = query.getOrDefault("ns", "") + "/" + path[1];
            byte[] body = ex.getRequestBody().readAllBytes();
            switch (ex.getRequestMethod()) {
                case "POST":
                    reply(ex, 201, publish(topicKey, body));
                    break;
                case "GET":
                    consume(ex, topicKey, query);
                    break;
                case "DELETE":
                    String errors = ack(topicKey + "/" + query.get("consumer"), body);
                    reply(ex, errors == null ? 204 : 404, errors);
                    break;
                default:
                    reply(ex, 405, error("MethodNotAllowed", ex.getRequestMethod()));
            }
        } catch (Exception e) {
            reply(ex, 400, error("InvalidArgument", String.valueOf(e.getMessage())));
        }
    }

    private String publish(String topicKey, byte[] body) throws Exception {
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(body));
        Msg msg = new Msg();
        msg.id = String.format("%016X%016X", System.currentTimeMillis(), sequence.incrementAndGet());
        msg.body = text(doc, "MessageBody");
        msg.tag = text(doc, "MessageTag");
        msg.properties = text(doc, "Properties");
        msg.publishTime = System.currentTimeMillis();
        msg.deliverTime = msg.publishTime;
        String start = properties(msg.properties).get(START_DELIVER_TIME);
        if (start != null) {
            msg.deliverTime = Long.parseLong(start);
        }
        synchronized (this) {
            topics.computeIfAbsent(topicKey, k -> new ArrayList<>()).add(msg);
            String prefix = topicKey + "/";
            groups.forEach((groupKey, queue) -> {
                if (groupKey.startsWith(prefix)) {
                    queue.add(new Delivery(msg, groupKey));
                }
            });
            notifyAll();
        }
        return "<Message xmlns=\"" + NS + "\"><MessageId>" + msg.id + "</MessageId><MessageBodyMD5>" + md5(msg.body)
            + "</MessageBodyMD5></Message>";
    }

    private void consume(HttpExchange ex, String topicKey, Map<String, String> query) throws IOException {
        String consumer = query.get("consumer");
        if (consumer == null || consumer.isEmpty()) {
            reply(ex, 400, error("InvalidArgument", "consumer is empty"));
            return;
        }
        int num = Integer.parseInt(query.getOrDefault("numOfMessages", "1"));
        long deadline = System.currentTimeMillis() + 1000L * Integer.parseInt(query.getOrDefault("waitseconds", "0"));
        List<String> tags = query.containsKey("tag") ? Arrays.asList(query.get("tag").split("\\|\\|")) : null;
        List<Delivery> taken = new ArrayList<>();
        synchronized (this) {
            String groupKey = topicKey + "/" + consumer;
            List<Delivery> queue = groups.get(groupKey);
            if (queue == null) {
                queue = new ArrayList<>();
                for (Msg m : topics.getOrDefault(topicKey, new ArrayList<>())) {
                    queue.add(new Delivery(m, groupKey));
                }
                groups.put(groupKey, queue);
            }
            while (true) {
                long now = System.currentTimeMillis();
                long wakeUp = deadline;
                for (Delivery d : queue) {
                    if (taken.size() >= num) {
                        break;
                    }
                    if (tags != null && !tags.contains("*") && !tags.contains(d.msg.tag)) {
                        continue;
                    }
                    if (d.visibleAt > now) {
                        wakeUp = Math.min(wakeUp, d.visibleAt);
                        continue;
                    }
                    handles.remove(d.handle);
                    d.handle = UUID.randomUUID().toString().replace("-", "") + "-" + d.msg.id;
                    handles.put(d.handle, d);
                    d.consumedTimes++;
                    if (d.firstConsumeTime == 0) {
                        d.firstConsumeTime = now;
                    }
                    d.visibleAt = now + invisibleMillis;
                    taken.add(d);
                }
                if (!taken.isEmpty() || now >= deadline) {
                    break;
                }
                try {
                    wait(Math.max(1, wakeUp - now));
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    break;
                }
            }
        }
        if (taken.isEmpty()) {
            reply(ex, 404, error("MessageNotExist", "Message not exist."));
            return;
        }
        StringBuilder xml = new StringBuilder("<Messages xmlns=\"" + NS + "\">");
        for (Delivery d : taken) {
            xml.append("<Message><MessageId>").append(d.msg.id).append("</MessageId><ReceiptHandle>").append(d.handle)
                .append("</ReceiptHandle><MessageBodyMD5>").append(md5(d.msg.body)).append("</MessageBodyMD5><MessageBody>")
                .append(escape(d.msg.body)).append("</MessageBody><PublishTime>").append(d.msg.publishTime)
                .append("</PublishTime><FirstConsumeTime>").append(d.firstConsumeTime).append("</FirstConsumeTime><NextConsumeTime>")
                .append(d.visibleAt).append("</NextConsumeTime><ConsumedTimes>").append(d.consumedTimes).append("</ConsumedTimes>");
            if (d.msg.tag != null) {
                xml.append("<MessageTag>").append(escape(d.msg.tag)).append("</MessageTag>");
            }
            if (d.msg.properties != null) {
                xml.append("<Properties>").append(escape(d.msg.properties)).append("</Properties>");
            }
            xml.append("</Message>");
        }
        reply(ex, 200, xml.append("</Messages>").toString());
    }

    /** @return null when every handle was acked, else the Errors document for the handles that were not */
    private synchronized String ack(String groupKey, byte[] body) throws Exception {
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(body));
        NodeList list = doc.getElementsByTagName("ReceiptHandle");
        StringBuilder errors = new StringBuilder();
        long now = System.currentTimeMillis();
        for (int i = 0; i < list.getLength(); i++) {
            String handle = list.item(i).getTextContent();
            Delivery d = handles.get(handle);
            String code = null;
            if (d == null || !d.groupKey.equals(groupKey)) {
                code = "ReceiptHandleError";
            } else if (d.visibleAt <= now) {
                code = "ReceiptHandleExpired";
            }
            if (code != null) {
                errors.append("<Error><ErrorCode>").append(code).append("</ErrorCode><ErrorMessage>The receipt handle [")
                    .append(escape(handle)).append("] is invalid or expired.</ErrorMessage><ReceiptHandle>").append(escape(handle))
                    .append("</ReceiptHandle></Error>");
                continue;
            }
            handles.remove(handle);
            groups.get(groupKey).remove(d);
        }
        return errors.length() == 0 ? null : "<Errors xmlns=\"" + NS + "\">" + errors + "</Errors>";
    }

    private static String error(String code, String message) {
        return "<Error xmlns=\"" + NS + "\"><Code>" + code + "</Code><Message>" + escape(message) + "</Message><RequestId>"
            + UUID.randomUUID() + "</RequestId><HostId>127.0.0.1</HostId></Error>";
    }

    private static void reply(HttpExchange ex, int status, String xml) throws IOException {
        ex.getResponseHeaders().set("x-mq-request-id", UUID.randomUUID().toString());
        if (xml == null) {
            ex.sendResponseHeaders(status, -1);
            ex.close();
            return;
        }
        byte[] bytes = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + xml).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/xml;charset=UTF-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> map = new LinkedHashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return map;
    }

    /** Properties as the SDK writes them: k1:v1|k2:v2| */
    private static Map<String, String> properties(String text) {
        Map<String, String> map = new HashMap<>();
        if (text != null) {
            for (String kv : text.split("\\|")) {
                String[] p = kv.split(":");
                if (p.length == 2) {
                    map.put(p[0], p[1]);
                }
            }
        }
        return map;
    }

    private static String text(Document doc, String tag) {
        NodeList list = doc.getElementsByTagName(tag);
        return list.getLength() == 0 ? null : list.item(0).getTextContent();
    }

    private static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(String.valueOf(s).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : d) {
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String escape(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static class Msg {
        String id;
        String body;
        String tag;
        String properties;
        long publishTime;
        long deliverTime;
    }

    private static class Delivery {
        final Msg msg;
        final String groupKey;
        String handle;
        long visibleAt;
        long firstConsumeTime;
        int consumedTimes;

        Delivery(Msg msg, String groupKey) {
            this.msg = msg;
            this.groupKey = groupKey;
            this.visibleAt = msg.deliverTime;
        }
    }
}
