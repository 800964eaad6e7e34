package com.calnelor.janus.jjinn;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;

import com.calnelor.apollo.gateway.MessageGatewayServer;
import com.calnelor.apollo.msg.SealedMessage;
import com.calnelor.janus.jjinn.scheduledtasks.ScheduledTasks;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import org.apache.commons.io.IOUtils;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.context.ActiveProfiles;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;
import org.springframework.test.web.servlet.MockMvc;

/**
 * jjinn against the TCP gateway stand-in and one loopback HTTP server playing its HTTP peers (OpenAPI gateway,
 * 示例中台, PMS, 申报系统); both on free ports.
 */
@SpringBootTest(classes = IntegrationApplication.class)
@ActiveProfiles("jjinn")
@AutoConfigureMockMvc
class JjinnApplicationTest {

    /** one request an HTTP peer got: path (with query), action header, body */
    record Call(String path, String action, String body) { }

    static MessageGatewayServer gateway;
    static HttpServer peers;
    static final List<Call> calls = Collections.synchronizedList(new ArrayList<>());
    static final String RUN = String.valueOf(System.currentTimeMillis());

    @Autowired
    MockMvc mvc;
    @Autowired
    JdbcTemplate jdbc;
    @Autowired
    ScheduledTasks scheduledTasks;

    @DynamicPropertySource
    static void standIns(DynamicPropertyRegistry registry) throws Exception {
        gateway = new MessageGatewayServer(0);
        peers = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        peers.createContext("/", ex -> {
            String action = ex.getRequestHeaders().getFirst("action");
            calls.add(new Call(ex.getRequestURI().toString(), action, IOUtils.toString(ex.getRequestBody(), StandardCharsets.UTF_8)));
            String answer = "queryOrder".equals(action) ? "{\"code\":\"0\",\"message\":\"no order\"}"
                    : "addStayOpen".equals(action) ? "{\"code\":0,\"message\":\"ok\"}"
                    : ex.getRequestURI().getPath().startsWith("/declare") ? "{\"Code\":\"200\",\"Message\":\"received\"}"
                    : "{\"code\":\"1\",\"message\":\"ok\",\"result\":\"" + action + "\"}";
            byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, bytes.length);
            ex.getResponseBody().write(bytes);
            ex.close();
        });
        peers.start();
        registry.add("calnelor.janus.port", gateway::getPort);
        registry.add("jjinn-peers", () -> "http://127.0.0.1:" + peers.getAddress().getPort());
    }

    @AfterAll
    static void stop() {
        peers.stop(0);
        gateway.close();
    }

    static Call call(Predicate<Call> which) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            synchronized (calls) {
                for (Call c : calls) {
                    if (which.test(c)) {
                        return c;
                    }
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no such HTTP call among " + calls);
    }

    /** the messages jjinn sent the gateway that match, waiting until there are at least count */
    static List<SealedMessage> sent(int count, Predicate<SealedMessage> which) throws InterruptedException {
        List<SealedMessage> found = gateway.await(which, count, 10000);
        assertThat(found).hasSizeGreaterThanOrEqualTo(count);
        return found;
    }

    static List<SealedMessage> receipts(String payLoadId, int count) throws InterruptedException {
        return sent(count, m -> m.getHeader().getRequestName().equals("request_receipt") && payLoadId.equals(m.getHeader().getPayLoadId()));
    }

    static void deliver(String requestName, String payLoadId, String origin, String json) throws InterruptedException {
        assertThat(gateway.awaitClient(10000)).isTrue();
        Map<String, String> others = new HashMap<>();
        others.put("payLoadId", payLoadId);
        others.put("systemOrign", origin);
        gateway.deliver(new SealedMessage(new SealedMessage.Header("gateway", requestName, others), new SealedMessage.Payload(json)));
    }

    @Test
    void restCallsGoToTheGatewayWithTheirActionAndReturnItsAnswer() throws Exception {
        String[][] posts = {{"userToken", "{\"clientId\":\"c-" + RUN + "\"}"},
                {"uploadBill", "{\"message\":[{\"salesBillMain\":{\"salesbillNo\":\"B-" + RUN + "\"}}]}"},
                {"businessStatusChange", "{\"invoiceNo\":\"I-" + RUN + "\"}"}};
        for (String[] p : posts) {
            mvc.perform(post("/api/janus/" + p[0]).contentType(MediaType.APPLICATION_JSON).content(p[1]))
                    .andExpect(content().string("{\"code\":\"1\",\"message\":\"ok\",\"result\":\"" + p[0] + "\"}"));
            assertThat(call(c -> p[0].equals(c.action())).body()).isEqualTo(p[1]);
        }
        mvc.perform(get("/api/janus/userLogin").param("username", "u-" + RUN).param("toUrl", "invoiceRecords"))
                .andExpect(content().string("{\"code\":\"1\",\"message\":\"ok\",\"result\":\"userLogin\"}"));
        assertThat(call(c -> c.body().contains("u-" + RUN)).body()).contains("\"toUrl\":\"invoicePool\"", "\"password\":\"jjinn-password\"");
    }

    @Test
    void settlementUploadSavesTheOrderAndTellsPms() throws Exception {
        String no = "SU-" + RUN;
        mvc.perform(post("/api/janus/settlementUpload").contentType(MediaType.APPLICATION_JSON).content(
                "{\"settlementMain\":{\"settlementNo\":\"" + no + "\",\"status\":\"1\",\"sellerNo\":\"S1\",\"amountWithTax\":113},"
                        + "\"settlementDetails\":[{\"itemName\":\"rent\",\"quantity\":1,\"amountWithTax\":113,\"taxRate\":13}]}"))
                .andExpect(content().json("{\"result\":\"1\"}"));
        assertThat(call(c -> "queryOrder".equals(c.action()) && c.path().contains(no)).path()).contains("accountType=AR");
        assertThat(call(c -> "saveOrder".equals(c.action())).body()).contains("\"bizOrderNo\":\"" + no + "\"", "\"taxRate\":0.13");
        String pms = URLDecoder.decode(call(c -> c.path().equals("/pms/settlement") && c.body().contains(no)).body(), StandardCharsets.UTF_8);
        assertThat(pms).contains("\"status\":\"1\"", "上传成功");
    }

    @Test
    void settlementWithAPurchaserBecomesASignedPendingInvoiceRequest() throws Exception {
        String no = "SP-" + RUN;
        mvc.perform(post("/api/janus/settlementUpload").contentType(MediaType.APPLICATION_JSON).content(
                "{\"settlementMain\":{\"settlementNo\":\"" + no + "\",\"purchaserName\":\"P Ltd\",\"amountWithTax\":10},"
                        + "\"settlementDetails\":[{\"quantity\":3,\"amountWithTax\":10,\"taxRate\":6}]}"))
                .andExpect(content().json("{\"result\":\"1\"}"));
        assertThat(call(c -> "addStayOpen".equals(c.action()) && c.body().contains(no)).body())
                .contains("\"appId\":\"jjinn-app\"", "\"titleType\":2", "\"unitPrice\":3.3334").containsPattern("\"sign\":\"[0-9A-F]{32}\"");
        call(c -> c.path().equals("/pms/settlement") && c.body().contains(no));
    }

    @Test
    void invoiceNotifyGoesToBtAndTheDeclarationSystemWithTwoReceipts() throws Exception {
        String no = "INV-" + RUN;
        deliver("invoice_notify_eventv4", no, "spacup", "{\"invoiceMain\":{\"salesbillNo\":\"B1#2\",\"invoiceNo\":\"" + no
                + "\",\"status\":\"1\",\"amountWithTax\":113},\"salesBills\":[{\"salesBillItems\":[{\"salesbillItemNo\":\"B1-1\"}]}]}");
        assertThat(call(c -> c.path().equals("/bt/sellerUpdateAll") && c.body().contains(no)).body())
                .contains("\"code\":\"B1\"", "\"invoiceStatus\":\"10\"", "\"code\":\"B1-1\"");
        Call declare = call(c -> c.path().startsWith("/declare/sellerInvoiceUpload") && c.body().contains(no));
        assertThat(declare.path()).contains("AccessKeyID=jjinn-declare-key", "Signature=");
        assertThat(declare.body()).contains("\"InvoiceNo\":\"" + no + "\"", "\"AccountType\":\"AR\"");
        assertThat(receipts(no, 2)).extracting(m -> m.getHeader().getOthers().get("receiptRequestName")).containsOnly("invoice_notify_eventv4");
    }

    @Test
    void billPushFromSpacupGoesToBtWithAReceipt() throws Exception {
        String no = "BP-" + RUN;
        deliver("billPushv4", no, "spacup", "{\"main\":[{\"salesbillNo\":\"" + no + "\",\"processRemark\":\"作废成功\"}],\"items\":[]}");
        assertThat(call(c -> c.path().equals("/bt/sellerUpdateAll") && c.body().contains(no)).body()).contains("\"invoiceStatus\":\"30\"");
        assertThat(receipts(no, 1).get(0).getHeader().getOthers()).containsEntry("receiptStatus", "true");
    }

    @Test
    void purchaserInvoiceGoesToBtAndTheDeclarationSystem() throws Exception {
        String no = "PI-" + RUN;
        deliver("purchaserInvoiceMngtPushv4", no, "", "{\"invoiceNo\":\"" + no
                + "\",\"authStatus\":\"4\",\"chargeUpStatus\":1,\"status\":\"2\",\"taxRate\":\"13%\"}");
        assertThat(call(c -> c.path().equals("/bt/purchaserUpdateAll") && c.body().contains(no)).body()).contains("\"authCheckStatus\":\"30\"");
        assertThat(call(c -> c.path().startsWith("/declare/purchaserInvoiceUpload") && c.body().contains(no)).body())
                .contains("\"TaxRate\":\"13\"", "\"Status\":\"0\"", "\"AccountType\":\"AP\"");
        assertThat(receipts(no, 2)).hasSize(2);
    }

    @Test
    void sellerInvoiceSyncFromPmsWritesTheBlueInvoiceBack() throws Exception {
        String no = "SIS-" + RUN;
        deliver("sellerInvoiceSync", no, "PMS", "{\"data\":{\"invoiceNo\":\"" + no + "\",\"invoiceType\":\"s\",\"invoiceColor\":\"1\","
                + "\"invoiceExtend\":{\"bill_no\":\"ST-1\"},\"sellerInvoiceItemVOList\":[{\"id\":\"it-1\",\"quantity\":2}]}}");
        String body = URLDecoder.decode(call(c -> c.path().equals("/pms/invoice") && c.body().contains(no)).body(), StandardCharsets.UTF_8);
        assertThat(body).startsWith("msgInfo=").contains("\"invoiceType\":\"004\"", "\"settlementNo\":\"ST-1\"", "\"settlementItemNo\":\"it-1\"");
        assertThat(receipts(no, 1).get(0).getHeader().getOthers()).containsEntry("receiptStatus", "true");

        String other = "SIS-X-" + RUN;
        deliver("sellerInvoiceSync", other, "ERP", "{\"data\":{\"invoiceNo\":\"" + other + "\"}}");
        assertThat(receipts(other, 1).get(0).getPayload().getObj()).isEqualTo("非发票管家下发不接收该协同");
        assertThat(calls).noneMatch(c -> c.body().contains(other));
    }

    @Test
    void scheduledUploadsSendDueSettlementsToTheGatewayAndMarkThem() throws Exception {
        String zyjs = "Z-" + RUN;
        String ebs = "E-" + RUN;
        String insert = "insert into tblsettlement (settlementno, settlementitemno, ext02, quantity, taxrate, unitprice, amountwithtax,"
                + " amountwithouttax, taxamount) values (?, '1', ?, '2', '13', '50', '113', '100', '13')";
        jdbc.update(insert, zyjs, "2");
        jdbc.update(insert, ebs, "1");
        scheduledTasks.reportCurrentTime();
        scheduledTasks.sendSettlementEbs();
        String zyjsJson = String.valueOf(sent(1, m -> zyjs.equals(m.getHeader().getPayLoadId())).get(0).getPayload().getObj());
        assertThat(zyjsJson).contains("\"settlementNo\":\"" + zyjs + "\"", "\"taxAmount\":13.00", "\"amountWithoutTax\":100.00");
        assertThat(sent(1, m -> ebs.equals(m.getHeader().getPayLoadId())).get(0).getHeader().getRequestName()).isEqualTo("settlementUpload");
        assertThat(jdbc.queryForObject("select count(*) from tblsettlement where settlementno in (?, ?) and ext01 is not null",
                Integer.class, zyjs, ebs)).isEqualTo(2);
    }
}
