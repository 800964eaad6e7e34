// Stand-in for the company HTTP services PIM (045) calls through its pim.client.* clients: verify, auth, seller-invoice,
// recog, bss, ucenter(-external), casm, notice, risk, ant-coop, bill, purconfig, match, customs (open platform) and the
// middle platform. One loopback HTTP server answers them all, each under its own path prefix (the client URL settings
// point at http://127.0.0.1:<port>/<service>). Answers come from data held here, per collection:
//   POST /_data/{collection}  add records (a JSON object or array)      GET /_data/{collection}  read them
//   DELETE /_data             forget everything
// What the services record (verify requests, sent notices, salesbill updates, issued tokens) lands in collections too.
// Collections read: invoices (tax bureau nine elements, with "details"), sellerInvoices, recogFiles, coordinations,
// companies, orgs, cas, casDetails, casLabels, blackList, senseWords, coopRules, sourceBills, authQuotas, goods,
// authWarnDays, configItems (purconfig items: groupId, companyId, configCode, configContent), salesbills, matchRelations, ucOrgs, tenants, userOrgs, customsExportBills, customsPaymentBooks,
// customsAudits (each customs record carries its XML element in "xml").
// GET /oss/download?key=<file key> serves the files OssUtil keeps (the OSS platform's download URL), from the folder
// given as second argument (default ${java.io.tmpdir}/phoenix-oss, OssUtil's default); template/ keys the folder lacks
// come from the classpath (PIM's templates). The middle platform's OFD-to-image keeps the OFD's bytes as its page image.
// Run: java ... com.calnelor.phoenix.standin.CompanyServicesServer [port [ossDir]]   (default 18090; 0 takes a free port)
package com.calnelor.phoenix.standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public class CompanyServicesServer implements AutoCloseable {

    private static final int VERIFY_SUCCESS = 1;
    private static final int VERIFY_FAIL = 2;

    private final HttpServer server;
    private final Map<String, List<JSONObject>> data = new ConcurrentHashMap<>();
    private final AtomicLong ids = new AtomicLong(System.currentTimeMillis() * 1000);
    private final Path ossDir;

    public CompanyServicesServer(int port) throws IOException {
        this(port, Paths.get(System.getProperty("java.io.tmpdir"), "phoenix-oss"));
    }

    public CompanyServicesServer(int port, Path ossDir) throws IOException {
        this.ossDir = ossDir.toAbsolutePath().normalize();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "company-services-stand-in");
            t.setDaemon(true);
            return t;
        }));
        server.createContext("/", this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    /** Adds records to a collection. */
    public void add(String collection, Object... records) {
        for (Object r : records) {
            list(collection).add(r instanceof JSONObject ? (JSONObject) r : (JSONObject) JSON.toJSON(r));
        }
    }

    public List<JSONObject> list(String collection) {
        return data.computeIfAbsent(collection, k -> new CopyOnWriteArrayList<>());
    }

    @Override
    public void close() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18090;
        CompanyServicesServer s = args.length > 1 ? new CompanyServicesServer(port, Paths.get(args[1])) : new CompanyServicesServer(port);
        System.out.println("company services stand-in on " + s.getBaseUrl());
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            JSONObject q = query(ex.getRequestURI().getRawQuery());
            if ("/oss/download".equals(path)) {
                String key = q.getString("key") == null ? "" : q.getString("key");
                Path file = ossDir.resolve(key).normalize();
                // files PIM ships (e.g. template/import/*.xlsx) are served from the classpath when the folder lacks them
                byte[] bytes = !file.startsWith(ossDir) ? null : Files.isRegularFile(file) ? Files.readAllBytes(file)
                        : key.startsWith("template/") ? readResource(key) : null;
                if (bytes == null) {
                    send(ex, 404, JSON.toJSONString(fail("no such file")));
                } else {
                    ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
                    ex.sendResponseHeaders(200, bytes.length);
                    try (OutputStream out = ex.getResponseBody()) {
                        out.write(bytes);
                    }
                }
                return;
            }
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Object answer = route(ex.getRequestMethod(), path, q, body);
            if (answer == null) {
                send(ex, 404, JSON.toJSONString(fail("no such endpoint: " + path)));
            } else {
                send(ex, 200, JSON.toJSONString(answer));
            }
        } catch (RuntimeException e) {
            send(ex, 400, JSON.toJSONString(fail(e.toString())));
        }
    }

    private Object route(String method, String path, JSONObject q, String body) {
        if (path.startsWith("/_data")) {
            return admin(method, path.substring("/_data".length()), body);
        }
        JSONObject r = body.isEmpty() ? new JSONObject() : JSON.parseObject(body);
        switch (path) {
            // verify (验真)
            case "/verify/upload":
                return verifyUpload(r);
            case "/verify/status":
                return ok(find("verifyRequests", in("invoiceId", r.getJSONArray("invoiceIds"))));
            case "/verify/nineEle":
            case "/auth/invoiceElement":
                return one(find("invoices", eq("invoiceCode", r), eq("invoiceNo", r)));
            case "/verify/details":
                return verifyDetails(r.getLong("invoiceId"));
            case "/seller-invoice/invoice":
                return one(find("sellerInvoices", eq("invoiceCode", r), eq("invoiceNo", r)));
            case "/recog/pimInvoiceFile":
                return one(find("recogFiles", eq("invoiceCode", r), eq("invoiceNo", r)));
            // bss / ucenter external / ant-coop
            case "/bss/coordinationInfo":
                return one(find("coordinations", eq("purchaserGroupId", r), eq("purchaserCompanyId", r),
                        eq("sellerGroupId", r), eq("sellerCompanyId", r)));
            case "/bss/companyInfo":
                return one(find("companies", eq("TAXNUM".equals(r.getString("dataType")) ? "taxNum" : "companyId",
                        r.getString("dataValue"))));
            case "/bss/companyList":
                return ok(find("companies", c -> contains(c.getString("companyName"), r.getString("dataValue"))));
            case "/ucenter-external/orgInfo":
                return one(find("orgs", eq("groupId", r.getString("groupID")), eq("companyId", r.getString("dataValue"))));
            case "/ant-coop/coordinationAndRuleList":
                return ok(find("coopRules", eq("purchaserTenantId", r), eq("purchaserCompanyId", r),
                        eq("sellerTenantId", r), eq("sellerCompanyId", r)));
            // casm (客商)
            case "/casm/listCas":
                return ok(new JSONObject().fluentPut("casInfos", find("cas", eq("groupid", r), eq("taxNo", r.getString("param")))));
            case "/casm/listCasDetails":
                return ok(find("casDetails", eq("groupid", r), eq("taxNo", r)));
            case "/casm/casLabel":
                return ok(find("casLabels", eq("groupid", r), eq("taxNo", r)));
            // notice / risk / bill / purconfig
            case "/notice/message":
                add("messages", r);
                return ok(null);
            case "/risk/blackList":
                return ok(find("blackList", eq("tenantId", r), in("keyWord", r.getJSONArray("keyWords"))));
            case "/risk/senseWords":
                return ok(find("senseWords", eq("tenantId", r), eq("sensitiveType", r),
                        w -> contains(r.getString("keyword"), w.getString("sensitiveWordsContent"))));
            case "/bill/sourceBillNo":
                return ok(find("sourceBills", eq("billNo", r)).stream()
                        .flatMap(b -> b.getJSONArray("originBillNos").toJavaList(String.class).stream())
                        .collect(Collectors.toList()));
            case "/purconfig/authQuota":
                return ok(r.getJSONArray("findParams").toJavaList(JSONObject.class).stream()
                        .flatMap(p -> find("authQuotas", eq("groupId", p), eq("companyTaxNo", p), eq("quotaMonth", p)).stream())
                        .collect(Collectors.toList()));
            case "/purconfig/goodsInfo":
                return ok(find("goods", eq("purchaserGroupId", r), eq("goodsTaxShort", r)));
            case "/purconfig/configItem":
                return one(find("configItems", eq("groupId", r), eq("companyId", r), eq("configCode", r)));
            case "/purconfig/authWarnDays":
                return new JSONObject().fluentPut("code", 1).fluentPut("authWarnBeanList", list("authWarnDays"));
            // match (配单)
            case "/match/salesbill":
                return one(find("salesbills", eq("salesbillNo", q.getString("salesbillNo"))));
            case "/match/searchByInvoice":
                return ok(new JSONObject().fluentPut("matchRelationList", find("matchRelations", in("invoiceId", r.getJSONArray("ids")))));
            case "/match/salesbill/chargeUpStatus":
                return updateSalesbill(r.getString("salesBillNo"), r, "chargeUpStatus", "chargeUpNo", "chargeUpRemark");
            case "/match/salesbill/item":
                return updateSalesbill(r.getString("salesbillNo"), r, "paymentStatus", "paymentDate");
            // tokens, customs (open platform), middle platform
            case "/openapi/oauth/token":
            case "/middle/api/auth/token":
                String token = UUID.randomUUID().toString();
                add("tokens", new JSONObject().fluentPut("token", token));
                return new JSONObject().fluentPut("code", 1).fluentPut("token", token);
            case "/customs/exportBill":
                return customsPage(q, "customsExportBills");
            case "/customs/paymentBook":
                return customsPage(q, "customsPaymentBooks");
            case "/customs/paymentBookAudit":
                if (!tokenValid(q)) {
                    return new JSONObject().fluentPut("code", 401).fluentPut("message", "invalid access token");
                }
                return customsXml(find("customsAudits", eq("platformNo", q), eq("chargeNum", q)), 1);
            default:
                return routeByPattern(path, q, r);
        }
    }

    private Object routeByPattern(String path, JSONObject q, JSONObject r) {
        String[] p = path.substring(1).split("/");
        if (p.length >= 2 && "ucenter".equals(p[0])) {
            if (p.length == 3 && "orgs".equals(p[1]) && "query".equals(p[2])) {
                List<JSONObject> orgs = find("ucOrgs", eq("tenantId", r), eq("taxNum", r),
                        o -> !Boolean.TRUE.equals(r.getBoolean("rootOrg")) || Boolean.TRUE.equals(o.getBoolean("rootOrg")));
                return ok(new JSONObject().fluentPut("content", orgs).fluentPut("totalElements", orgs.size()));
            }
            if (p.length == 3 && "orgs".equals(p[2])) {
                List<JSONObject> orgs = find("ucOrgs", eq("tenantId", p[1]), eq("orgCode", r));
                return ok(new JSONObject().fluentPut("content", orgs).fluentPut("totalElements", orgs.size()));
            }
            if (p.length == 3 && "orgs".equals(p[1])) {
                return one(find("ucOrgs", eq("orgId", p[2])));
            }
            if ("tenants".equals(p[1])) {
                return ok(new JSONObject().fluentPut("content", find("tenants", eq("tenantCode", q))));
            }
            if (p.length == 4 && "users".equals(p[1])) {
                return one(find("userOrgs", eq("userId", p[2])));
            }
        }
        if (path.startsWith("/middle/api/cherry/") && path.endsWith("/ofd/images")) {
            // no OFD renderer here: the OFD's bytes are kept as its one page image, served like the other OSS files
            String key = "ofd_images/" + UUID.randomUUID() + ".png";
            try {
                Files.createDirectories(ossDir.resolve("ofd_images"));
                Files.write(ossDir.resolve(key), Base64.getDecoder().decode(r.getString("ofdEncode")));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            return new JSONObject().fluentPut("code", "TXWR000000").fluentPut("message", "成功")
                    .fluentPut("result", new JSONObject().fluentPut("imageUrl", getBaseUrl() + "/oss/download?key=" + key));
        }
        return null;
    }

    private static byte[] readResource(String name) throws IOException {
        try (InputStream in = CompanyServicesServer.class.getClassLoader().getResourceAsStream(name)) {
            return in == null ? null : in.readAllBytes();
        }
    }

    private Object admin(String method, String collection, String body) {
        String name = collection.startsWith("/") ? collection.substring(1) : collection;
        if ("DELETE".equals(method)) {
            data.clear();
            return ok(null);
        }
        if ("POST".equals(method)) {
            Object parsed = JSON.parse(body);
            if (parsed instanceof JSONArray) {
                ((JSONArray) parsed).forEach(o -> add(name, o));
            } else {
                add(name, parsed);
            }
            return ok(null);
        }
        return list(name);
    }

    /** Records the verify request; it succeeds when the tax bureau data holds the invoice with the same elements. */
    private Object verifyUpload(JSONObject r) {
        long id = ids.incrementAndGet();
        List<JSONObject> known = find("invoices", eq("invoiceCode", r), eq("invoiceNo", r));
        boolean same = !known.isEmpty() && sameAmount(known.get(0).get("amountWithoutTax"), r.get("amountWithoutTax"))
                && Objects.equals(known.get(0).getString("paperDrewDate"), r.getString("paperDrewDate"));
        JSONObject record = new JSONObject(r).fluentPut("invoiceId", id).fluentPut("status", same ? VERIFY_SUCCESS : VERIFY_FAIL)
                .fluentPut("message", same ? "查验一致" : known.isEmpty() ? "查无此票" : "发票要素不一致");
        add("verifyRequests", record);
        return ok(id);
    }

    private Object verifyDetails(Long invoiceId) {
        List<JSONObject> req = find("verifyRequests", eq("invoiceId", String.valueOf(invoiceId)));
        if (req.isEmpty() || req.get(0).getIntValue("status") != VERIFY_SUCCESS) {
            return fail("no verified invoice " + invoiceId);
        }
        List<JSONObject> inv = find("invoices", eq("invoiceCode", req.get(0)), eq("invoiceNo", req.get(0)));
        return ok(new JSONObject().fluentPut("invoiceId", invoiceId)
                .fluentPut("invoiceDetails", inv.isEmpty() ? new JSONArray() : inv.get(0).getJSONArray("details")));
    }

    private Object updateSalesbill(String salesbillNo, JSONObject r, String... fields) {
        List<JSONObject> bills = find("salesbills", eq("salesbillNo", salesbillNo));
        if (bills.isEmpty()) {
            return fail("no salesbill " + salesbillNo);
        }
        for (String f : fields) {
            if (r.containsKey(f)) {
                bills.get(0).put(f, r.get(f));
            }
        }
        return ok(bills.get(0));
    }

    private Object customsPage(JSONObject q, String collection) {
        if (!tokenValid(q)) {
            return new JSONObject().fluentPut("code", 401).fluentPut("message", "invalid access token");
        }
        List<JSONObject> all = find(collection, eq("platformNo", q), eq("requestDate", q));
        int offset = q.getIntValue("offset");
        int size = Math.max(1, q.getIntValue("pageSize"));
        List<JSONObject> page = all.subList(Math.min(offset, all.size()), Math.min(offset + size, all.size()));
        return customsXml(page, all.size());
    }

    private static JSONObject customsXml(List<JSONObject> items, int total) {
        String xml = "<response><result>" + items.stream().map(i -> i.getString("xml")).collect(Collectors.joining())
                + "</result></response>";
        return new JSONObject().fluentPut("code", 200).fluentPut("total", total).fluentPut("result", items.isEmpty() ? "" : xml);
    }

    private boolean tokenValid(JSONObject q) {
        return !find("tokens", eq("token", q.getString("accessToken"))).isEmpty();
    }

    @SafeVarargs
    private final List<JSONObject> find(String collection, Predicate<JSONObject>... filters) {
        return list(collection).stream().filter(o -> {
            for (Predicate<JSONObject> f : filters) {
                if (!f.test(o)) {
                    return false;
                }
            }
            return true;
        }).collect(Collectors.toList());
    }

    /** Record field equals the request's same-named field (no filter when the request leaves it empty). */
    private static Predicate<JSONObject> eq(String field, JSONObject request) {
        return eq(field, request.getString(field));
    }

    private static Predicate<JSONObject> eq(String field, String value) {
        return o -> value == null || value.isEmpty() || value.equals(o.getString(field));
    }

    private static Predicate<JSONObject> in(String field, Collection<?> values) {
        List<String> v = values == null ? new ArrayList<>() : values.stream().map(String::valueOf).collect(Collectors.toList());
        return o -> v.contains(o.getString(field));
    }

    private static boolean contains(String text, String part) {
        return text != null && part != null && !part.isEmpty() && text.contains(part);
    }

    private static boolean sameAmount(Object a, Object b) {
        return a != null && b != null && new java.math.BigDecimal(a.toString()).compareTo(new java.math.BigDecimal(b.toString())) == 0;
    }

    private static JSONObject ok(Object result) {
        return new JSONObject().fluentPut("code", 1).fluentPut("message", "成功").fluentPut("result", result);
    }

    private static JSONObject one(List<JSONObject> found) {
        return found.isEmpty() ? fail("not found") : ok(found.get(0));
    }

    private static JSONObject fail(String message) {
        return new JSONObject().fluentPut("code", 0).fluentPut("message", message);
    }

    private static JSONObject query(String raw) {
        JSONObject q = new JSONObject();
        if (raw != null) {
            for (String kv : raw.split("&")) {
                int i = kv.indexOf('=');
                if (i > 0) {
                    q.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8),
                            URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return q;
    }

    private static void send(HttpExchange ex, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
