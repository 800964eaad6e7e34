package com.calnelor.janus.jjinn;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;

import com.calnelor.apollo.gateway.HttpGatewayServer;
import com.calnelor.apollo.gateway.HttpGatewayServer.Request;
import com.calnelor.apollo.gateway.MessageGatewayServer;
import com.calnelor.apollo.msg.SealedMessage;
import com.calnelor.janus.jjinn.scheduledtasks.ScheduledTasks;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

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
 * jjinn against the TCP gateway stand-in and the HTTP stand-in playing its HTTP peers (OpenAPI gateway, 发票管家,
 * 示例中台, PMS, 申报系统); both on free ports.
 */
@SpringBootTest(classes = IntegrationApplication.class)
@ActiveProfiles("jjinn")
@AutoConfigureMockMvc
class JjinnApplicationTest {

    static MessageGatewayServer gateway;
    static HttpGatewayServer peers;
    /**
     * Business numbers carry this suffix so requests and table rows left by earlier runs never
     * match this run's predicates.
     */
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
        peers = new HttpGatewayServer(0);
        registry.add("calnelor.janus.port", gateway::getPort);
        registry.add("jjinn-peers", () -> "http://127.0.0.1:" + peers.getPort());
    }

    @AfterAll
    static void stop() {
        peers.close();
        gateway.close();
    }

    /** the first request an HTTP peer got that matches */
    static Request call(Predicate<Request> which) throws InterruptedException {
        // Waits up to 10 s, and the test fails if no matching request arrived.
        Request request = peers.await(which, 10000);
        assertThat(request).as("HTTP request").isNotNull();
        return request;
    }

    static boolean action(Request r, String action, String no) {
        // String.valueOf turns a missing query into "null" instead of throwing.
        return action.equals(r.headers.get("action")) && (r.body.contains(no) || String.valueOf(r.query).contains(no));
    }

    String settlementUpload(String body) throws Exception {
        // Decoded as UTF-8 because the result messages contain Chinese text.
        return mvc.perform(post("/api/janus/settlementUpload").contentType(MediaType.APPLICATION_JSON).content(body))
                .andReturn().getResponse().getContentAsString(StandardCharsets.UTF_8);
    }

    /** the messages jjinn sent the gateway that match, waiting until there are at least count */
    static List<SealedMessage> sent(int count, Predicate<SealedMessage> which) throws InterruptedException {
        // Waits up to 10 s.
        List<SealedMessage> found = gateway.await(which, count, 10000);
        assertThat(found).hasSizeGreaterThanOrEqualTo(count);
        return found;
    }

    static List<SealedMessage> receipts(String payLoadId, int count) throws InterruptedException {
        return sent(count, m -> m.getHeader().getRequestName().equals("request_receipt") && payLoadId.equals(m.getHeader().getPayLoadId()));
    }

    static void deliver(String requestName, String payLoadId, String origin, String json) throws InterruptedException {
        // A message can only be delivered once jjinn has connected to the gateway as a client.
        assertThat(gateway.awaitClient(10000)).isTrue();
        Map<String, String> others = new HashMap<>();
        others.put("payLoadId", payLoadId);
        // The origin decides how some requests are handled. sellerInvoiceSync, for example, is
        // acted on only when it comes from PMS.
        others.put("systemOrign", origin);
        gateway.deliver(new SealedMessage(new SealedMessage.Header("gateway", requestName, others), new SealedMessage.Payload(json)));
    }

    @Test
    void restCallsGoToTheGatewayWithTheirActionAndReturnItsAnswer() throws Exception {
        String bill = "{\"message\":[{\"salesBillMain\":{\"salesbillNo\":\"B-" + RUN + "\"}}]}";
        String answer = mvc.perform(post("/api/janus/uploadBill").contentType(MediaType.APPLICATION_JSON).content(bill))
                .andReturn().getResponse().getContentAsString();
        Request upload = call(r -> action(r, "uploadBill", "B-" + RUN));
        // The bill is forwarded unchanged, with its salesbillNo copied into the serialno header.
        assertThat(upload.body).isEqualTo(bill);
        assertThat(upload.headers).containsEntry("serialno", "B-" + RUN).containsEntry("uiasign", "jjinn-uia-sign");
        // jjinn returns the peer's answer exactly as it came.
        assertThat(answer).isEqualTo(upload.answer);
        answer = mvc.perform(get("/api/janus/userLogin").param("username", "u-" + RUN).param("toUrl", "invoiceRecords"))
                .andReturn().getResponse().getContentAsString();
        Request login = call(r -> r.body.contains("u-" + RUN));
        // toUrl invoiceRecords is sent as invoicePool, and the password comes from configuration
        // rather than the request.
        assertThat(login.body).contains("\"toUrl\":\"invoicePool\"", "\"password\":\"jjinn-password\"");
        assertThat(answer).isEqualTo(login.answer);
    }

    @Test
    void settlementUploadSavesTheOrderThenDeletesTheStoredOneAndTellsPms() throws Exception {
        String no = "SU-" + RUN;
        String settlement = "{\"settlementMain\":{\"settlementNo\":\"" + no + "\",\"status\":\"%s\",\"sellerNo\":\"S1\",\"amountWithTax\":113},"
                + "\"settlementDetails\":[{\"itemName\":\"rent\",\"quantity\":1,\"amountWithTax\":113,\"taxRate\":13}]}";
        assertThat(settlementUpload(String.format(settlement, "1"))).contains("\"result\":\"1\"", "发送成功");
        // Status 1 first queries the order, then saves it, then reports to PMS.
        assertThat(call(r -> action(r, "queryOrder", no)).query).contains("accountType=AR");
        // Tax rate 13 is sent as the fraction 0.13.
        assertThat(call(r -> action(r, "saveOrder", no)).body).contains("\"bizOrderNo\":\"" + no + "\"", "\"taxRate\":0.13");
        // The PMS body is form-encoded, so it is decoded before matching.
        String pms = URLDecoder.decode(call(r -> r.path.equals("/pms/settlement") && r.body.contains(no)).body, StandardCharsets.UTF_8);
        assertThat(pms).contains("\"status\":\"1\"", "上传成功");
        // status 9: the order the gateway now holds is found and deleted, none is saved again
        assertThat(settlementUpload(String.format(settlement, "9"))).contains("\"result\":\"1\"", "删除成功");
        // The delete carries the settlement number as a one-element list.
        assertThat(call(r -> action(r, "deleteOrder", no)).body).contains("\"bizOrderNos\":[\"" + no + "\"]");
    }

    @Test
    void settlementWithAPurchaserBecomesASignedPendingInvoiceRequestThatStatus9Deletes() throws Exception {
        String no = "SP-" + RUN;
        String settlement = "{\"settlementMain\":{\"settlementNo\":\"" + no + "\",\"purchaserName\":\"P Ltd\",\"amountWithTax\":10,\"status\":\"%s\"},"
                + "\"settlementDetails\":[{\"quantity\":3,\"amountWithTax\":10,\"taxRate\":6}]}";
        assertThat(settlementUpload(String.format(settlement, "1"))).contains("\"result\":\"1\"", "发送成功");
        // Unit price is amount over quantity, 10 / 3 = 3.3333..., sent as 3.3334, so the fourth
        // decimal is rounded up. The sign is 32 uppercase hex characters.
        assertThat(call(r -> action(r, "addStayOpen", no)).body)
                .contains("\"appId\":\"jjinn-app\"", "\"titleType\":2", "\"unitPrice\":3.3334").containsPattern("\"sign\":\"[0-9A-F]{32}\"");
        // Waits for the first upload's report to PMS, so the status 9 upload starts only after it.
        call(r -> r.path.equals("/pms/settlement") && r.body.contains(no));
        // a failed delete would go on to a new pending request ("发送成功")
        assertThat(settlementUpload(String.format(settlement, "9"))).contains("\"result\":\"1\"", "删除成功");
    }

    @Test
    void invoiceNotifyGoesToBtAndTheDeclarationSystemWithTwoReceipts() throws Exception {
        String no = "INV-" + RUN;
        deliver("invoice_notify_eventv4", no, "spacup", "{\"invoiceMain\":{\"salesbillNo\":\"B1#2\",\"invoiceNo\":\"" + no
                + "\",\"status\":\"1\",\"amountWithTax\":113},\"salesBills\":[{\"salesBillItems\":[{\"salesbillItemNo\":\"B1-1\"}]}]}");
        // The part of salesbillNo before '#' becomes the bill code (B1#2 gives B1), and status 1
        // arrives as invoiceStatus 10.
        assertThat(call(r -> r.path.equals("/bt/sellerUpdateAll") && r.body.contains(no)).body)
                .contains("\"code\":\"B1\"", "\"invoiceStatus\":\"10\"", "\"code\":\"B1-1\"");
        Request declare = call(r -> r.path.equals("/declare/sellerInvoiceUpload") && r.body.contains(no));
        // The declaration system is authenticated through the query string: access key plus
        // signature.
        assertThat(declare.query).contains("AccessKeyID=jjinn-declare-key", "Signature=");
        assertThat(declare.body).contains("\"InvoiceNo\":\"" + no + "\"", "\"AccountType\":\"AR\"");
        // Two receipts are sent, both naming the request they answer.
        List<SealedMessage> receipts = receipts(no, 2);
        assertThat(receipts).extracting(m -> m.getHeader().getOthers().get("receiptRequestName")).containsOnly("invoice_notify_eventv4");
        // the declaration system's answer was read as success (Response.OK)
        assertThat(receipts).extracting(m -> String.valueOf(m.getPayload().getObj()))
                .anySatisfy(text -> assertThat(text).startsWith("回写申报系统完成:").contains("\"code\":\"1\""));
    }

    @Test
    void billPushFromSpacupGoesToBtWithAReceipt() throws Exception {
        String no = "BP-" + RUN;
        deliver("billPushv4", no, "spacup", "{\"main\":[{\"salesbillNo\":\"" + no + "\",\"processRemark\":\"作废成功\"}],\"items\":[]}");
        // This processRemark is sent as invoiceStatus 30.
        assertThat(call(r -> r.path.equals("/bt/sellerUpdateAll") && r.body.contains(no)).body).contains("\"invoiceStatus\":\"30\"");
        assertThat(receipts(no, 1).get(0).getHeader().getOthers()).containsEntry("receiptStatus", "true");
    }

    @Test
    void purchaserInvoiceGoesToBtAndTheDeclarationSystem() throws Exception {
        String no = "PI-" + RUN;
        // The origin is left empty here.
        deliver("purchaserInvoiceMngtPushv4", no, "", "{\"invoiceNo\":\"" + no
                + "\",\"authStatus\":\"4\",\"chargeUpStatus\":1,\"status\":\"2\",\"taxRate\":\"13%\"}");
        // authStatus 4 is sent as authCheckStatus 30.
        assertThat(call(r -> r.path.equals("/bt/purchaserUpdateAll") && r.body.contains(no)).body).contains("\"authCheckStatus\":\"30\"");
        // "13%" is stripped to "13" and status 2 becomes Status 0.
        assertThat(call(r -> r.path.equals("/declare/purchaserInvoiceUpload") && r.body.contains(no)).body)
                .contains("\"TaxRate\":\"13\"", "\"Status\":\"0\"", "\"AccountType\":\"AP\"");
        assertThat(receipts(no, 2)).hasSize(2);
    }

    @Test
    void sellerInvoiceSyncFromPmsWritesTheBlueInvoiceBack() throws Exception {
        String no = "SIS-" + RUN;
        deliver("sellerInvoiceSync", no, "PMS", "{\"data\":{\"invoiceNo\":\"" + no + "\",\"invoiceType\":\"s\",\"invoiceColor\":\"1\","
                + "\"invoiceExtend\":{\"bill_no\":\"ST-1\"},\"sellerInvoiceItemVOList\":[{\"id\":\"it-1\",\"quantity\":2}]}}");
        String body = URLDecoder.decode(call(r -> r.path.equals("/pms/invoice") && r.body.contains(no)).body, StandardCharsets.UTF_8);
        // invoiceType s is sent as 004. The extend field's bill_no becomes settlementNo, and each
        // item id becomes settlementItemNo.
        assertThat(body).startsWith("msgInfo=").contains("\"invoiceType\":\"004\"", "\"settlementNo\":\"ST-1\"", "\"settlementItemNo\":\"it-1\"");
        assertThat(receipts(no, 1).get(0).getHeader().getOthers()).containsEntry("receiptStatus", "true");

        String other = "SIS-X-" + RUN;
        // An origin other than PMS gets a refusing receipt and no HTTP call.
        deliver("sellerInvoiceSync", other, "ERP", "{\"data\":{\"invoiceNo\":\"" + other + "\"}}");
        assertThat(receipts(other, 1).get(0).getPayload().getObj()).isEqualTo("非发票管家下发不接收该协同");
        // A zero wait only checks the requests already recorded.
        assertThat(peers.await(r -> r.body.contains(other), 0)).isNull();
    }

    @Test
    void scheduledUploadsSendDueSettlementsToTheGatewayAndMarkThem() throws Exception {
        String zyjs = "Z-" + RUN;
        String ebs = "E-" + RUN;
        String insert = "insert into tblsettlement (settlementno, settlementitemno, ext02, quantity, taxrate, unitprice, amountwithtax,"
                + " amountwithouttax, taxamount) values (?, '1', ?, '2', '13', '50', '113', '100', '13')";
        // The two rows differ only in number and ext02. The scheduled tasks are called directly
        // instead of waiting for their schedule.
        jdbc.update(insert, zyjs, "2");
        jdbc.update(insert, ebs, "1");
        scheduledTasks.reportCurrentTime();
        scheduledTasks.sendSettlementEbs();
        String zyjsJson = String.valueOf(sent(1, m -> zyjs.equals(m.getHeader().getPayLoadId())).get(0).getPayload().getObj());
        // Amounts stored as '13' and '100' are sent with two decimals.
        assertThat(zyjsJson).contains("\"settlementNo\":\"" + zyjs + "\"", "\"taxAmount\":13.00", "\"amountWithoutTax\":100.00");
        assertThat(sent(1, m -> ebs.equals(m.getHeader().getPayLoadId())).get(0).getHeader().getRequestName()).isEqualTo("settlementUpload");
        // Both rows get ext01 set once they have been sent.
        assertThat(jdbc.queryForObject("select count(*) from tblsettlement where settlementno in (?, ?) and ext01 is not null",
                Integer.class, zyjs, ebs)).isEqualTo(2);
    }
}
