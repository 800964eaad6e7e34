package com.calnelor.janus.bridgehead.integration;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calnelor.apollo.gateway.HttpGatewayServer;
import com.calnelor.apollo.gateway.MessageGatewayServer;
import com.calnelor.apollo.msg.SealedMessage;
import com.calnelor.janus.bridgehead.core.config.HttpConfig;
import com.calnelor.janus.bridgehead.integration.config.JanusConfigLoader;
import com.calnelor.janus.db.manager.cache.JdbConfigCache;
import com.calnelor.janus.dbsyn.cache.DbSynCacheManager;

import java.nio.file.Files;
import java.nio.file.Paths;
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
 * The bridgehead program against the TCP gateway stand-in and the HTTP stand-in (Janus HTTP gateway, config centre,
 * customer systems), both on free ports.
 */
@SpringBootTest(classes = IntegrationApplication.class)
@ActiveProfiles("bridgehead")
@AutoConfigureMockMvc
class BridgeheadApplicationTest {

    static MessageGatewayServer gateway;
    static HttpGatewayServer http;
    /**
     * A per-run suffix on every id and order number, so rows left by earlier runs on the same
     * database are neither matched nor rejected as duplicates.
     */
    static final String RUN = String.valueOf(System.currentTimeMillis());

    @Autowired
    MockMvc mvc;
    @Autowired
    JdbcTemplate jdbc;
    @Autowired
    HttpConfig httpConfig;
    @Autowired
    JanusConfigLoader configLoader;

    /**
     * Config values are put before the context starts, because the loader fetches them at startup.
     */
    @DynamicPropertySource
    static void standIns(DynamicPropertyRegistry registry) throws Exception {
        gateway = new MessageGatewayServer(0);
        http = new HttpGatewayServer(0);
        String peers = "http://127.0.0.1:" + http.getPort();
        http.putConfig("uploadSynTBAction", "uploadSynTB-centre");
        http.putConfig("monitorUploadAction", "monitorUpload-centre");
        http.putConfig("businessStaticsUploadAction", "statics-centre");
        http.putConfig("msgEventConfigs", "[{\"requestName\":\"billPushv4\",\"dealType\":\"2\",\"genTable\":{\"tableName\":\"t_msg_demo\",\"columns\":[]}}]");
        http.putConfig("dbSynConfig", "[{\"tbName\":\"t_syn_demo\",\"hostUrl\":\"" + peers + "/syn/demo\","
                + "\"requestMethod\":\"POST\",\"genTable\":{\"tableName\":\"t_syn_demo\",\"columns\":["
                + "{\"columnName\":\"id\",\"javaField\":\"id\",\"pk\":true},{\"columnName\":\"name\",\"javaField\":\"name\"},"
                + "{\"columnName\":\"janus_syn_flag\",\"javaField\":\"janusSynFlag\"}]}}]");
        // Method reference and lambda, so the port is read when the property is resolved.
        registry.add("calnelor.apollo.netty.port", gateway::getPort);
        registry.add("bridgehead-peers", () -> peers);
        // urls.properties' Janus HTTP gateway action (a system property overrides it)
        System.setProperty("janus.action.uploadBill", peers + "/janus/uploadBill");
    }

    @AfterAll
    static void stop() throws Exception {
        // The system property is JVM-wide and would otherwise leak into later test classes.
        System.clearProperty("janus.action.uploadBill");
        // the config loader keeps the config centre's msgEventConfigs there
        Files.deleteIfExists(Paths.get("janusConfig.txt"));
        http.close();
        gateway.close();
    }

    @Test
    void configCentreValuesReachTheirHandlersAtStart() {
        assertThat(httpConfig.getUploadSynTBAction()).isEqualTo("uploadSynTB-centre");
        assertThat(httpConfig.getMonitorUploadAction()).isEqualTo("monitorUpload-centre");
        assertThat(httpConfig.getAcceptStatics()).isEqualTo("statics-centre");
        assertThat(JdbConfigCache.getTbInfo("t_msg_demo")).isNotNull();
        assertThat(DbSynCacheManager.NEED_SYN_TABLES).containsKey("t_syn_demo");
    }

    @Test
    void withoutConfigCentreTheLocalFileAndNullValueHandlersApply() throws Exception {
        // With the fetch action null the loader skips the config centre and reads this local file.
        // The finally block restores the action for the other tests.
        Files.write(Paths.get("janusConfig.txt"), "{\"msgEventConfigs\":[{\"requestName\":\"x\",\"genTable\":{\"tableName\":\"t_local_demo\",\"columns\":[]}}]}".getBytes());
        String fetchAction = httpConfig.getFetchConfigAction();
        try {
            httpConfig.setFetchConfigAction(null);
            configLoader.run(null);
        } finally {
            httpConfig.setFetchConfigAction(fetchAction);
        }
        assertThat(JdbConfigCache.getTbInfo("t_local_demo")).isNotNull();
        // dbSynConfig's null-value handler uploads the sync tables under the config centre's upload action
        assertThat(http.await(r -> "uploadDbTables".equals(r.headers.get("config-type")), 5000).headers)
                .containsEntry("action", "uploadSynTB-centre");
    }

    @Test
    void tableSyncPostsUnsentRowsAndFlagsThem() throws Exception {
        jdbc.execute("create table if not exists t_syn_demo (id varchar(32) primary key, name varchar(32),"
                + " janus_syn_flag varchar(1), janus_modified_time varchar(32))");
        // A flag of '0' marks the row as not yet sent.
        jdbc.update("insert into t_syn_demo (id, name, janus_syn_flag) values (?, 'row', '0')", RUN);
        // The sync job runs on a schedule, so allow up to 90 s for its POST. The flag is set only
        // after the POST, so keep polling up to 5 s more.
        assertThat(http.await(r -> r.path.equals("/syn/demo") && r.body.contains(RUN), 90000)).isNotNull();
        for (int i = 0; i < 50 && !"1".equals(flagOf(RUN)); i++) {
            Thread.sleep(100);
        }
        assertThat(jdbc.queryForMap("select * from t_syn_demo where id = ?", RUN))
                .containsEntry("janus_syn_flag", "1").extractingByKey("janus_modified_time").isNotNull();
    }

    private String flagOf(String id) {
        return jdbc.queryForObject("select janus_syn_flag from t_syn_demo where id = ?", String.class, id);
    }

    @Test
    void janusEndpointPostsTheBodyToTheHttpGateway() throws Exception {
        String answer = postJson("/api/janus/uploadBill", "{\"billNo\":\"U" + RUN + "\"}");
        HttpGatewayServer.Request request = http.await(r -> r.body.contains("U" + RUN), 5000);
        assertThat(request.path).isEqualTo("/janus/uploadBill");
        assertThat(request.headers).containsEntry("uiasign", "bridgehead-uia-sign");
        // The endpoint returns the HTTP gateway's answer unchanged.
        assertThat(answer).isEqualTo(request.answer);
    }

    @Test
    void carparkUploadStoresTheOrderOnceAndPushesTheSettlement() throws Exception {
        // A posNo has the form systemCode_storeCode_orderNo_suffix. For "30_S01_P<run>_01" the
        // order is stored as "P<run>" with system code 30.
        String posNo = "30_S01_P" + RUN + "_01";
        String order = order(posNo, "30", "V1");
        assertThat(postJson("/capitaland/carparkUpload", order)).contains("\"code\":\"1\"");
        assertThat(jdbc.queryForObject("select system_code from t_carpark_order where order_no = ?", String.class, "P" + RUN))
                .isEqualTo("30");
        SealedMessage settlement = awaitSent(m -> "settlementUpload".equals(m.getHeader().getRequestName())
                && posNo.equals(m.getHeader().getPayLoadId()));
        // The settlement goes to the gateway with the full posNo as payLoadId, carrying the
        // order's main fields.
        assertThat((String) settlement.getPayload().getObj()).contains("\"cashierName\":\"Ann\"");
        // the same order again is a duplicate (stored under the split order number)
        assertThat(postJson("/capitaland/carparkUpload", order)).contains("\"code\":\"-1\"");
    }

    @Test
    void remoteOrderQueryAnswersTheStoredOrElseTheCustomersOrderAsSettlement() throws Exception {
        postJson("/capitaland/carparkUpload", order("40_S02_Q" + RUN + "_01", "40", "V7"));
        // The stored order is answered as a settlement.
        JSONObject detail = JSON.parseObject((String) remoteOrderQuery("40_S02_Q" + RUN).getPayload().getObj())
                .getJSONArray("details").getJSONObject(0);
        assertThat(detail.getString("volunCode")).isEqualTo("V7");
        // Tax is derived from the amount with tax at 6%: 10.6 - 10.6 / 1.06 = 10.6 - 10 = 0.60.
        assertThat(detail.getBigDecimal("taxAmount")).isEqualByComparingTo("0.60");
        // not stored here: the customer's /vat/queryOrder answers it and it is stored
        http.add("orders", "{\"orderNo\":\"R" + RUN + "\",\"storeCode\":\"S05\"," + order("40_S05_R" + RUN, "40", "V8").substring(1));
        SealedMessage settlement = remoteOrderQuery("40_S05_R" + RUN);
        // isValid is absent when an order was found. It is "1" only when neither this store nor
        // the customer has one.
        assertThat(settlement.getHeader().getOthers()).doesNotContainKey("isValid");
        assertThat(JSON.parseObject((String) settlement.getPayload().getObj()).getJSONArray("details").getJSONObject(0)
                .getString("volunCode")).isEqualTo("V8");
        // flag_orig "1" marks an order stored from the customer's answer.
        assertThat(jdbc.queryForObject("select flag_orig from t_carpark_order where order_no = ?", String.class, "R" + RUN)).isEqualTo("1");
        // the customer has none either
        assertThat(remoteOrderQuery("40_S05_N" + RUN).getHeader().getOthers()).containsEntry("isValid", "1");
    }

    /**
     * Replies are matched by sessionId, which the query carries through to the settlement header.
     */
    private static SealedMessage remoteOrderQuery(String orderNo) throws Exception {
        deliver("remoteOrderQueryRequest", orderNo, null, "{\"orderNo\":\"" + orderNo + "\",\"sessionId\":\"s-" + orderNo + "\"}");
        return awaitSent(m -> "settlementUpload".equals(m.getHeader().getRequestName())
                && ("s-" + orderNo).equals(m.getHeader().getOthers().get("sessionId")));
    }

    @Test
    void billPushCallsTheCustomerAndSendsAReceipt() throws Exception {
        // systemOrign "MY" routes the push to the customer paths under /my.
        deliver("billPushv4", "B" + RUN, "MY", "{\"main\":[{\"salesbillNo\":\"B" + RUN + "\"}]}");
        assertThat(http.await(r -> r.path.equals("/my/billCall") && r.body.contains("B" + RUN), 5000)).isNotNull();
        assertThat(receipt("billPushv4", "B" + RUN).getHeader().getOthers()).containsEntry("receiptStatus", "true");
    }

    @Test
    void invoiceNotifyStoresTheInvoiceThatSellerInvoiceDataPages() throws Exception {
        String no = "N" + RUN;
        deliver("invoice_notify_eventv4", no, "MY", "{\"invoiceMain\":{\"invoiceNo\":\"" + no + "\",\"invoiceCode\":\"C1\","
                + "\"salesbillNo\":\"SB1\",\"paperDrewDate\":\"20261210\",\"sellerTaxNo\":\"T" + RUN + "\",\"amountWithTax\":106},"
                + "\"invoiceDetails\":[{\"id\":" + RUN + ",\"invoiceNo\":\"" + no + "\",\"invoiceCode\":\"C1\",\"taxRate\":0.06}],"
                + "\"relationList\":[{\"invoiceItemId\":" + RUN + ",\"salesbillItemNo\":\"SBI1\"}]}");
        assertThat(http.await(r -> r.path.equals("/my/invoiceCall") && r.body.contains(no), 5000)).isNotNull();
        receipt("invoice_notify_eventv4", no);
        // The period is the year and month of paperDrewDate. Storing can lag the receipt, so the
        // query is retried up to 50 times at 100 ms.
        String query = "{\"sellerTaxNo\":\"T" + RUN + "\",\"periodDate\":\"202612\",\"page\":1,\"pageSize\":10}";
        JSONObject answer = JSON.parseObject(postJson("/capitaland/sellerInvoiceData", query));
        for (int i = 0; i < 50 && answer.getIntValue("count") == 0; i++) {
            Thread.sleep(100);
            answer = JSON.parseObject(postJson("/capitaland/sellerInvoiceData", query));
        }
        assertThat(answer.getIntValue("count")).isEqualTo(1);
        JSONObject invoice = answer.getJSONArray("data").getJSONObject(0);
        assertThat(invoice.getJSONObject("invoiceMain").getString("salesbillNo")).isEqualTo("SB1");
        assertThat(invoice.getJSONArray("invoiceDetails").getJSONObject(0).getString("salesbillItemNo")).isEqualTo("SBI1");
    }

    @Test
    void purchaserInvoicePushStoresTheInvoiceThatPurchaserInvoiceDataPages() throws Exception {
        String no = "P" + RUN;
        deliver("purchaserInvoiceMngtPushv4", no, null, "{\"invoiceNo\":\"" + no + "\",\"invoiceCode\":\"C2\",\"purchaserTaxNo\":\"PT"
                + RUN + "\",\"taxRate\":\"13%\",\"authStatus\":\"4\",\"authTaxPeriod\":\"202612\",\"invoiceOrig\":\"22\"}");
        assertThat(receipt("purchaserInvoiceMngtPushv4", no).getHeader().getOthers()).containsEntry("receiptStatus", "true");
        JSONObject answer = JSON.parseObject(postJson("/capitaland/purchaserInvoiceData",
                "{\"purchaserTaxNo\":\"PT" + RUN + "\",\"elTaxPeriod\":\"202612\",\"page\":1,\"pageSize\":10}"));
        assertThat(answer.getIntValue("count")).isEqualTo(1);
        JSONObject invoice = answer.getJSONArray("data").getJSONObject(0).getJSONObject("invoiceMain");
        // The percent string "13%" is answered as the number 13.
        assertThat(invoice.getDouble("taxRate")).isEqualTo(13.0);
        assertThat(invoice.getString("invoiceOrig")).isEqualTo("2");
    }

    @Test
    void taxwareElementPushIsForwardedWithItsServiceType() throws Exception {
        deliver("taxwareInvoiceElementPush", "E" + RUN, null, "{\"element\":\"E" + RUN + "\"}");
        HttpGatewayServer.Request request = http.await(r -> r.body.contains("E" + RUN), 5000);
        assertThat(request.path).isEqualTo("/bthome/taxwareInvoiceElementPush");
        // deliver always sets serviceType ST1, and it must reach the HTTP call as the servicetype
        // header.
        assertThat(request.headers).containsEntry("servicetype", "ST1");
        assertThat(receipt("taxwareInvoiceElementPush", "E" + RUN).getHeader().getUserId()).isEqualTo("bridgehead-capitaland");
    }

    @Test
    void sellerInvoiceSyncStoresTheInvoiceAndCallsKdxBack() throws Exception {
        String no = "K" + RUN;
        deliver("sellerInvoiceSync", no, null, "{\"data\":{\"invoiceNo\":\"" + no + "\",\"invoiceCode\":\"C3\",\"invoiceColor\":\"1\","
                + "\"paperDrewDate\":\"20261210\",\"amountWithTax\":106,\"invoiceExtend\":{\"pdf_path\":\"http://pdf\"},"
                + "\"sellerInvoiceItemVOList\":[{\"id\":1,\"taxRate\":0.06,\"businessExtend\":{\"invoiceManagerSeller\":"
                + "{\"orderNo\":\"1_S03_" + no + "\"}}}]}}");
        HttpGatewayServer.Request callback = http.await(r -> r.body.contains(no), 5000);
        assertThat(callback.path).isEqualTo("/kdx/invoiceapi/ticket");
        // The callback carries its type in tp and must also carry sn.
        assertThat(callback.query).contains("tp=invoiceUpload").contains("sn=");
        receipt("sellerInvoiceSync", no);
        // settlement_no comes from the order number in the first item's businessExtend.
        assertThat(jdbc.queryForObject("select settlement_no from t_seller_invoice where invoice_no = ?", String.class, no))
                .isEqualTo("1_S03_" + no);
        String other = "L" + RUN;
        deliver("sellerInvoiceSync", other, null, "{\"data\":{\"invoiceNo\":\"" + other + "\",\"invoiceCode\":\"C3\",\"invoiceColor\":\"1\","
                + "\"paperDrewDate\":\"20261210\",\"amountWithTax\":106,\"invoiceExtend\":{\"pdf_path\":\"http://pdf\"},"
                + "\"sellerInvoiceItemVOList\":[{\"id\":1,\"taxRate\":0.06,\"businessExtend\":{\"invoiceManagerSeller\":"
                + "{\"orderNo\":\"40_S09_" + other + "\"}}}]}}");
        // An order number with another system code must still get a positive receipt.
        assertThat(receipt("sellerInvoiceSync", other).getHeader().getOthers()).containsEntry("receiptStatus", "true");
    }

    private static String order(String posNo, String systemCode, String volunCode) {
        // storeCode is the second part of posNo, so posNo must contain at least two
        // underscore-separated parts.
        return "{\"main\":[{\"posNo\":\"" + posNo + "\",\"storeCode\":\"" + posNo.split("_")[1] + "\",\"systemCode\":\"" + systemCode + "\","
                + "\"amountWithTax\":10.6,\"cashierName\":\"Ann\"}],\"details\":[{\"itemName\":\"park\",\"itemCode\":\"I1\","
                + "\"amountWithTax\":10.6,\"taxRate\":6,\"volunCode\":\"" + volunCode + "\"}],\"title\":[]}";
    }

    private String postJson(String path, String body) throws Exception {
        return mvc.perform(post(path).contentType(MediaType.APPLICATION_JSON).content(body))
                .andExpect(status().isOk()).andReturn().getResponse().getContentAsString();
    }

    private static void deliver(String requestName, String payLoadId, String systemOrign, String json) throws Exception {
        // Wait until the bridgehead has connected to the gateway. Otherwise no client is there to
        // receive the message.
        assertThat(gateway.awaitClient(10000)).isTrue();
        Map<String, String> others = new HashMap<>();
        others.put("payLoadId", payLoadId);
        others.put("serviceType", "ST1");
        if (systemOrign != null) {
            others.put("systemOrign", systemOrign);
        }
        gateway.deliver(new SealedMessage(new SealedMessage.Header("gateway", requestName, others), new SealedMessage.Payload(json)));
    }

    private static SealedMessage receipt(String requestName, String payLoadId) throws Exception {
        return awaitSent(m -> requestName.equals(m.getHeader().getOthers().get("receiptRequestName"))
                && payLoadId.equals(m.getHeader().getPayLoadId()));
    }

    /** a message the bridgehead sent to the gateway */
    private static SealedMessage awaitSent(Predicate<SealedMessage> predicate) throws Exception {
        // Waits up to 10 s for one matching message. An empty result becomes a clear assertion
        // error rather than an index exception.
        List<SealedMessage> found = gateway.await(predicate, 1, 10000);
        if (found.isEmpty()) {
            throw new AssertionError("no such message from the bridgehead");
        }
        return found.get(0);
    }
}
