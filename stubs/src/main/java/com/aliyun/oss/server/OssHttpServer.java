// Stand-in for the Aliyun OSS server that com.aliyun.oss:aliyun-sdk-oss talks to (ApolloOssServe, MessageInsertOssHandler,
// AliOssService). With an IP endpoint (oss.endpoint: http://127.0.0.1:<port>) the SDK speaks path style:
//   PUT /{bucket}/{key}   put an object (body as sent)        -> 200, ETag "MD5", x-oss-request-id
//   GET /{bucket}/{key}   get an object                         -> 200 body, Content-Length, ETag, Last-Modified, or 404 NoSuchKey
// Objects are kept in memory per bucket (every bucket exists). Signatures are not checked.
// Run: java ... com.aliyun.oss.server.OssHttpServer [port]
package com.aliyun.oss.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class OssHttpServer implements AutoCloseable {

    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "oss-stand-in");
        t.setDaemon(true);
        return t;
    });
    /** bucket/key -> object */
    private final Map<String, StoredObject> objects = new ConcurrentHashMap<>();

    /**
     * @param port 端口, 0 取一个空闲端口
     */
    public OssHttpServer(int port) throws IOException {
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

    /** 存储的对象内容, 没有时为 null */
    public byte[] getObject(String bucket, String key) {
        StoredObject o = objects.get(bucket + "/" + key);
        return o == null ? null : o.content;
    }

    @Override
    public void close() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        OssHttpServer s = new OssHttpServer(args.length > 0 ? Integer.parseInt(args[0]) : 9510);
        System.out.println("Aliyun OSS stand-in on " + s.getEndpoint());
    }

    private void handle(HttpExchange ex) throws IOException {
        String requestId = UUID.randomUUID().toString().replace("-", "").toUpperCase();
        ex.getResponseHeaders().add("x-oss-request-id", requestId);
        try {
            String path = ex.getRequestURI().getPath().replaceAll("^/+", "");
            int slash = path.indexOf('/');
            if (slash <= 0 || slash == path.length() - 1) {
                reply(ex, 400, error("InvalidObjectName", "bucket and object key are needed", requestId));
                return;
            }
            String bucket = path.substring(0, slash);
            String key = path.substring(slash + 1);
            byte[] body = ex.getRequestBody().readAllBytes();
            switch (ex.getRequestMethod()) {
                case "PUT":
                    StoredObject o = new StoredObject();
                    o.content = body;
                    o.etag = md5Hex(body);
                    o.lastModified = new Date();
                    String type = ex.getRequestHeaders().getFirst("Content-Type");
                    o.contentType = type == null ? "application/octet-stream" : type;
                    objects.put(bucket + "/" + key, o);
                    ex.getResponseHeaders().add("ETag", "\"" + o.etag + "\"");
                    ex.sendResponseHeaders(200, -1);
                    ex.close();
                    break;
                case "GET":
                    StoredObject found = objects.get(bucket + "/" + key);
                    if (found == null) {
                        reply(ex, 404, error("NoSuchKey", "The specified key does not exist.", requestId));
                        return;
                    }
                    ex.getResponseHeaders().add("Content-Type", found.contentType);
                    ex.getResponseHeaders().add("ETag", "\"" + found.etag + "\"");
                    ex.getResponseHeaders().add("Last-Modified", rfc822(found.lastModified));
                    ex.sendResponseHeaders(200, found.content.length == 0 ? -1 : found.content.length);
                    try (OutputStream out = ex.getResponseBody()) {
                        out.write(found.content);
                    }
                    break;
                default:
                    reply(ex, 405, error("MethodNotAllowed", ex.getRequestMethod(), requestId));
            }
        } catch (Exception e) {
            reply(ex, 400, error("InvalidArgument", String.valueOf(e.getMessage()), requestId));
        }
    }

    private static String error(String code, String message, String requestId) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><Error><Code>" + code + "</Code><Message>" + message
            + "</Message><RequestId>" + requestId + "</RequestId><HostId>127.0.0.1</HostId></Error>";
    }

    private static void reply(HttpExchange ex, int status, String xml) throws IOException {
        byte[] bytes = xml.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().add("Content-Type", "application/xml");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String rfc822(Date date) {
        SimpleDateFormat f = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("GMT"));
        return f.format(date);
    }

    private static String md5Hex(byte[] data) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
            sb.append(String.format("%02X", b));
        }
        return sb.toString();
    }

    private static class StoredObject {
        byte[] content;
        String etag;
        String contentType;
        Date lastModified;
    }
}
