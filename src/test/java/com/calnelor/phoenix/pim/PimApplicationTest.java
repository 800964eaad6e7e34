package com.calnelor.phoenix.pim;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calnelor.phoenix.standin.CompanyServicesServer;
import java.io.IOException;
import java.util.Map;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import com.calnelor.phoenix.pim.service.PimAuthService;
import com.xxl.job.core.biz.model.ReturnT;
import com.xxl.job.core.executor.XxlJobExecutor;
import org.springframework.amqp.core.Binding;
import org.springframework.amqp.core.MessageBuilder;
import org.springframework.amqp.core.Queue;
import org.springframework.amqp.rabbit.core.RabbitAdmin;
import org.springframework.amqp.rabbit.core.RabbitTemplate;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.context.ActiveProfiles;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;

/**
 * PIM from its start (PimApplication, profile pim) against MariaDB, Redis, RabbitMQ and the company-services stand-in:
 * the query API, the status operations, the edit/export/image operations and the bills API.
 */
@SpringBootTest(classes = PimApplication.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
@ActiveProfiles("pim")
class PimApplicationTest {

    /**
     * Each name becomes pim.client.<name>-url, pointing at base/<name> on the one server.
     */
    private static final String[] SERVICES = {"verify", "auth", "seller-invoice", "recog", "bss", "ucenter", "ucenter-external",
            "casm", "notice", "risk", "ant-coop", "bill", "purconfig", "match", "customs", "openapi"};
    private static CompanyServicesServer services;

    @Autowired
    private TestRestTemplate rest;
    @Autowired
    private JdbcTemplate jdbc;
    @Autowired
    private RabbitTemplate rabbit;
    @Autowired
    private PimAuthService pimAuthService;

    @DynamicPropertySource
    static void standIn(DynamicPropertyRegistry registry) throws IOException {
        services = new CompanyServicesServer(0);
        String base = services.getBaseUrl();
        for (String s : SERVICES) {
            // The enhanced-for variable is effectively final, so each supplier captures its own
            // name.
            registry.add("pim.client." + s + "-url", () -> base + "/" + s);
        }
        registry.add("pim.openapi.middle-url", () -> base + "/middle");
        registry.add("phoenix.oss.download-url", () -> base + "/oss/download");
    }

    @AfterAll
    static void stop() {
        services.close();
    }

    @BeforeEach
    void invoices() {
        jdbc.update("delete from pim_invoice_main where purchaser_group_id = 77");
        jdbc.update("delete from pim_invoice_history where invoice_id in (7701, 7702)");
        jdbc.update("delete from pim_invoice_attach_image where invoice_id = 7701");
        jdbc.update("delete from pim_bills_invoices where invoice_id in (7701, 7702)");
        jdbc.update("delete from pim_bills_info where group_id = 77");
        // Every invoice gets org 771, group 77, purchaser P77, status 1 and all other statuses 0.
        String insert = "insert into pim_invoice_main (id, invoice_code, invoice_no, invoice_type, purchaser_org_id, purchaser_group_id,"
                + " purchaser_tax_no, seller_name, seller_tax_no, amount_with_tax, amount_without_tax, tax_amount, status, auth_status,"
                + " freeze_status, lose_status, retreat_status, seller_sync_status, tax_invoice_id, paper_drew_date, create_time, update_time)"
                + " values (?, '3100', ?, 's', 771, 77, 'P77', ?, ?, ?, ?, ?, 1, 0, 0, 0, 0, 0, 0, '20261201', now(), now())";
        // The amounts are 113 = 100 + 13 and 226 = 200 + 26.
        jdbc.update(insert, 7701L, "77000001", "卖方A", "S771", 113, 100, 13);
        jdbc.update(insert, 7702L, "77000002", "卖方B", "S772", 226, 200, 26);
    }

    private JSONObject post(String path, Object body) {
        return JSON.parseObject(rest.postForObject("/ms/api/v1/pim/" + path, body, String.class));
    }

    private Map<String, Object> invoice(long id) {
        return jdbc.queryForMap("select * from pim_invoice_main where id = ?", id);
    }

    /**
     * '#' separates the values of an "in" condition, so both sellers S771 and S772 match and the
     * scope covers both invoices.
     */
    private static final String SCOPE = "\"orgIds\":[771],\"paramGroups\":[{\"params\":[{\"paramKey\":\"sellerTaxNo\",\"paramCondition\":\"in\",\"paramValue\":\"S771#S772\"}]}]";

    @Test
    void queryApi() {
        // Page 2 of size 1 holds one row, and the total still counts both.
        JSONObject page = post("getPage", JSON.parseObject("{" + SCOPE + ",\"pageIndex\":2,\"pageSize\":1}"));
        assertEquals(2, page.getIntValue("total"));
        assertEquals(1, page.getJSONArray("result").size());
        // Only 7702 (226) is over 200, while 7701 (113) is not.
        JSONObject one = post("getCount", JSON.parseObject("{\"orgIds\":[771],\"paramGroups\":[{\"params\":[{\"paramKey\":\"amountWithTax\",\"paramCondition\":\"gt\",\"paramValue\":\"200\"}]}]}"));
        assertEquals(1L, one.getLongValue("result"));
        // Org 999 owns none of the invoices.
        assertEquals(0, post("getCount", JSON.parseObject("{\"orgIds\":[999]}")).getLongValue("result"));
        // A paramKey that is not a field name is refused with code 0.
        assertEquals(0, post("getCount", JSON.parseObject("{\"paramGroups\":[{\"params\":[{\"paramKey\":\"x;drop\",\"paramCondition\":\"eq\",\"paramValue\":\"1\"}]}]}")).getIntValue("code"));
        JSONObject totals = post("authStatusTotal", JSON.parseObject("{" + SCOPE + "}"));
        assertEquals(2L, totals.getJSONArray("result").getJSONObject(0).getLongValue("total"));
        JSONObject amounts = post("getAmtStatistic", JSON.parseObject("{" + SCOPE + "}")).getJSONObject("result");
        // 339 = 113 + 226. compareTo ignores scale, unlike equals.
        assertEquals(0, amounts.getBigDecimal("amountWithTax").compareTo(new java.math.BigDecimal("339")));
        assertEquals("77000001", post("getById", JSON.parseObject("{\"invoiceId\":7701,\"orgIds\":[771]}")).getJSONObject("result").getString("invoiceNo"));
        // The invoice exists, but outside the given org it is not returned.
        assertEquals(0, post("getById", JSON.parseObject("{\"invoiceId\":7701,\"orgIds\":[999]}")).getIntValue("code"));
    }

    @Test
    void statusOperations() {
        // 7799 was never inserted, so one succeeds and one fails.
        JSONObject freeze = post("freeze", JSON.parseObject("{\"invoiceIds\":[7701,7799],\"freezeRemark\":\"f\",\"freezeUserId\":5,\"freezeUserName\":\"u\"}"));
        assertEquals(1, freeze.getIntValue("successNum"));
        assertEquals(1, freeze.getIntValue("failNum"));
        assertEquals(1, invoice(7701).get("freeze_status"));
        post("unFreeze", JSON.parseObject("{\"invoiceIds\":[7701],\"freezeRemark\":\"f\",\"freezeUserId\":5,\"freezeUserName\":\"u\"}"));
        assertEquals(0, invoice(7701).get("freeze_status"));
        post("lose", JSON.parseObject("{\"invoiceIds\":[7702],\"loseRemark\":\"l\",\"loseUserId\":5,\"loseUserName\":\"u\"}"));
        assertEquals(1, invoice(7702).get("lose_status"));
        // Without retreatUserId and retreatUserName the retreat fails and the row is unchanged.
        assertEquals(1, post("retreat", JSON.parseObject("{\"invoiceIds\":[7701],\"retreatRemark\":\"r\"}")).getIntValue("failNum"));
        assertEquals(0, invoice(7701).get("auth_status"));
        post("retreat", JSON.parseObject("{\"invoiceIds\":[7701],\"retreatRemark\":\"r\",\"retreatUserId\":5,\"retreatUserName\":\"u\"}"));
        assertEquals(1, invoice(7701).get("retreat_status"));
        JSONObject pay = post("payment", JSON.parseObject("{\"invoiceIds\":[7702],\"paymentStatus\":1,\"paymentAmount\":\"226\",\"paymentDate\":\"20261210\",\"paymentUserId\":5,\"paymentUserName\":\"u\"}"));
        assertEquals(1, pay.getIntValue("successNum"));
        assertEquals(1, invoice(7702).get("payment_status"));
        post("auth", JSON.parseObject("{\"invoiceIds\":[7702],\"authStatus\":4,\"authTaxPeriod\":\"202612\",\"authRequestUserId\":5,\"authRequestUserName\":\"u\",\"authUse\":1}"));
        assertEquals("202612", invoice(7702).get("auth_tax_period"));
        post("customFieldAlter", JSON.parseObject("{\"invoiceIds\":[7702],\"customField\":\"ext1\",\"customFieldValue\":\"v\",\"operateUserId\":5,\"operateUserName\":\"u\"}"));
        assertEquals("v", invoice(7702).get("ext1"));
        post("dealIncompliance", JSON.parseObject("{\"invoiceIds\":[7702],\"warnStatus\":1,\"warnRemark\":\"w\",\"warnUserId\":5,\"warnUserName\":\"u\"}"));
        assertEquals(1, invoice(7702).get("warn_handle_status"));
        // 7701 has freeze, unfreeze and the successful retreat, so the failed retreat leaves no
        // entry. The retreat, done last, is listed first.
        JSONObject history = post("getHistory", JSON.parseObject("{\"invoiceId\":7701}"));
        assertEquals(3, history.getJSONArray("result").size());
        assertEquals("退票", history.getJSONArray("result").getJSONObject(0).getString("actionFromName"));
        assertEquals(1, post("getPaymentList", JSON.parseObject("{\"invoiceId\":7702}")).getJSONObject("result").getJSONArray("histories").size());
    }

    @Test
    void editExportAndImageOperations() throws InterruptedException {
        // This config allows only "A" for the custom field, and modifyBizTag checks bizTag1
        // against it.
        services.add("configItems", JSON.parseObject("{\"groupId\":\"77\",\"configCode\":\"RECOG_CUSTOM_FIELD\",\"configContent\":"
                + "\"{\\\"fieldList\\\":[{\\\"fieldName\\\":\\\"项目\\\",\\\"fieldValues\\\":[\\\"A\\\"]}]}\"}"));
        String bizTag = "{\"invoiceIds\":[7701],\"orgIds\":[771],\"userGroupId\":77,\"modifyUserId\":5,\"modifyUserName\":\"u\",\"bizTag1\":\"%s\"}";
        // "C" is outside the configured values, so it is rejected with 10001.
        assertEquals(10001, post("modifyBizTag", JSON.parseObject(String.format(bizTag, "C"))).getIntValue("code"));
        assertEquals(1, post("modifyBizTag", JSON.parseObject(String.format(bizTag, "A"))).getIntValue("code"));
        assertEquals("A", invoice(7701).get("biz_tag1"));
        // The code and number are sent unchanged, so only the remark changes.
        JSONObject modify = post("modify", JSON.parseObject("{\"invoiceId\":7701,\"orgIds\":[771],\"modifyUserId\":5,\"modifyUserName\":\"u\","
                + "\"modifyRemark\":\"m\",\"fields\":[{\"fieldKey\":\"invoiceCode\",\"fieldValue\":\"3100\"},{\"fieldKey\":\"invoiceNo\",\"fieldValue\":\"77000001\"},"
                + "{\"fieldKey\":\"remark\",\"fieldValue\":\"新备注\"}]}"));
        assertEquals(1, modify.getIntValue("code"), modify.toJSONString());
        assertEquals("新备注", invoice(7701).get("remark"));

        String save = "{\"pageId\":77,\"saveGroupId\":0,\"saveGroupName\":\"g\",\"saveUserId\":77,\"saveUserName\":\"u\","
                + "\"fields\":[{\"fieldKey\":\"invoiceNo\",\"fieldName\":\"发票号码\",\"fieldReaddFlag\":1,\"fieldSelectedFlag\":1,\"fieldSortNum\":1}]}";
        // The result is the new group's id, which is needed to delete it.
        String group = post("saveCustomExport", JSON.parseObject(save)).getString("result");
        JSONObject export = post("getCustomExport", JSON.parseObject("{\"userId\":77,\"pageId\":\"77\"}"));
        assertEquals("invoiceNo", export.getJSONArray("result").getJSONObject(0).getJSONArray("fields").getJSONObject(0).getString("fieldKey"));
        // Once the group is deleted, user 77 on page 77 has no export groups left.
        post("deleteCustomExport", JSON.parseObject("{\"deleteGroupId\":" + group + ",\"deleteUserId\":77,\"pageId\":77}"));
        assertTrue(post("getCustomExport", JSON.parseObject("{\"userId\":77,\"pageId\":\"77\"}")).getJSONArray("result").isEmpty());

        post("uploadAttachImages", JSON.parseObject("{\"invoiceId\":7701,\"imageFrom\":1,\"imageUrl\":\"k77\",\"uploadUserId\":5}"));
        JSONObject images = post("getAttachImages", JSON.parseObject("{\"invoiceId\":7701}"));
        assertEquals(1, images.getJSONArray("result").size());
        Long imageId = images.getJSONArray("result").getJSONObject(0).getLong("id");
        post("deleteAttachImages", JSON.parseObject("{\"imageIds\":[" + imageId + "],\"deleteUserId\":5}"));
        assertTrue(post("getAttachImages", JSON.parseObject("{\"invoiceId\":7701}")).getJSONArray("result").isEmpty());
        assertEquals(1, post("downloadModifyPaymentStatusTemplate", new JSONObject()).getIntValue("code"));
    }

    @Test
    void billsApi() {
        // The group id is part of the path. The bill amount is 339 and the share scale 0.5.
        assertEquals(1, post("openAddBillInfo/77", JSON.parseArray("[{\"billNo\":\"B77\",\"accountantNo\":\"A77\",\"accountantYear\":\"2026\","
                + "\"companyCode\":\"C77\",\"section\":\"s\",\"bussinessType\":0,\"billStatus\":1,\"orgId\":771,\"billAmount\":\"339\",\"shareScale\":\"0.5\"}]")).getIntValue("code"));
        Long billId = jdbc.queryForObject("select id from pim_bills_info where group_id = 77 and bill_no = 'B77'", Long.class);
        String user = "\"userInfo\":{\"groupId\":77,\"orgIds\":[771],\"sysUserId\":5,\"sysUserName\":\"u\"}";
        String add = "{\"operationType\":1,\"invoiceId\":%d,\"billNo\":\"B77\",\"accountantNo\":\"A77\",\"occupationAmount\":\"%s\",\"residueOccupationAmount\":\"%s\"," + user + "}";
        assertEquals(1, post("addBillInfo", JSON.parseObject(String.format(add, 7701, "100", "113"))).getIntValue("code"));
        assertEquals(1, post("addBillInfo", JSON.parseObject(String.format(add, 7702, "200", "226"))).getIntValue("code"));
        JSONObject list = post("listBillsInfo", JSON.parseObject("{\"bussinessType\":0,\"pageIndex\":1,\"pageSize\":10," + user + "}"));
        assertEquals(1, list.getIntValue("total"));
        JSONObject bill = list.getJSONArray("result").getJSONObject(0);
        // The cumulative amount is 113 + 226 = 339, the invoices' amounts with tax, not the
        // occupied 100 + 200.
        assertEquals(0, bill.getBigDecimal("cumulativeAmount").compareTo(new java.math.BigDecimal("339")));
        // 339 × 0.5 = 169.5.
        assertEquals(0, bill.getBigDecimal("shareAmount").compareTo(new java.math.BigDecimal("169.5")));
        JSONObject details = post("privateBillDetailsInfo", JSON.parseObject("{\"billId\":" + billId + ",\"tabStatus\":1}"));
        assertEquals(2, details.getJSONObject("result").getJSONArray("invoices").size());
        // bussiness_no is set directly to show that removing the bill link leaves it untouched.
        jdbc.update("update pim_invoice_main set bussiness_no = 'X1' where id = 7701");
        assertEquals(1, post("deleteBillReleInfo", JSON.parseObject("{\"invoiceId\":7701,\"billIds\":[" + billId + "]}")).getIntValue("code"));
        assertEquals("X1", invoice(7701).get("bussiness_no"));
        assertEquals(1, post("deleteBillInfo", JSON.parseObject("{\"billId\":" + billId + "}")).getIntValue("code"));
        // The bill row stays with status 0, and only its invoice links are removed.
        assertEquals(0, jdbc.queryForObject("select bill_status from pim_bills_info where id = ?", Integer.class, billId));
        assertEquals(0, jdbc.queryForObject("select count(*) from pim_bills_invoices where bill_id = ?", Integer.class, billId));
    }

    @Test
    void verifyQueueSyncsTheInvoiceAndReplies() throws InterruptedException {
        // The fixed msgId 770009 is shared with the reply queue check, so rows from earlier runs
        // are removed first.
        jdbc.update("delete from pim_invoice_in_resp where req_msg_id = 770009");
        jdbc.update("delete from pim_invoice_in_req where req_msg_id = 770009");
        // the verify integration's reply queue
        RabbitAdmin admin = new RabbitAdmin(rabbit);
        // The reply queue is declared, bound by its own name as routing key and purged, so the
        // reply is kept and an earlier run's reply cannot be counted.
        admin.declareQueue(new Queue("pim.resp.verify.queue"));
        admin.declareBinding(new Binding("pim.resp.verify.queue", Binding.DestinationType.QUEUE, "topicExchange", "pim.resp.verify.queue", null));
        admin.purgeQueue("pim.resp.verify.queue", false);
        String msg = "{\"msgId\":770009,\"reqFrom\":3,\"invoiceMain\":{\"invoiceType\":\"s\",\"invoiceCode\":\"3100\",\"invoiceNo\":\"77000009\","
                + "\"status\":1,\"specialInvoiceFlag\":0,\"saleListFlag\":0,\"purchaserName\":\"买方\",\"purchaserTaxNo\":\"P77\",\"sellerName\":\"卖方C\","
                + "\"sellerTaxNo\":\"S779\",\"amountWithTax\":\"113\",\"amountWithoutTax\":\"100\",\"taxAmount\":\"13\",\"paperDrewDate\":\"20261201\","
                + "\"veriUserId\":5,\"veriUserName\":\"u\",\"veriInvoiceId\":1}}";
        send("pim.req.verify.queue", msg);
        Integer replies = 0;
        // It polls at most 60 × 500 ms, or 30 s.
        for (int i = 0; i < 60 && replies == 0; i++) {
            Thread.sleep(500);
            replies = jdbc.queryForObject("select count(*) from pim_invoice_in_resp where req_msg_id = 770009 and resp_status = 1", Integer.class);
        }
        assertEquals(1, replies);
        assertEquals(1, jdbc.queryForObject("select process_status from pim_invoice_in_req where req_msg_id = 770009", Integer.class));
        Map<String, Object> synced = jdbc.queryForMap("select * from pim_invoice_main where invoice_no = '77000009'");
        assertEquals("S779", synced.get("seller_tax_no"));
        // This invoice is not in group 77, so the per-test cleanup would not remove it.
        jdbc.update("delete from pim_invoice_main where invoice_no = '77000009'");
        // one final reply per request
        assertEquals(770009L, JSON.parseObject(new String(rabbit.receive("pim.resp.verify.queue", 10000).getBody())).getLongValue("originalMsgId"));
        // Nothing more arrives within 2 s, so there is exactly one reply.
        assertNull(rabbit.receive("pim.resp.verify.queue", 2000));
    }

    private void send(String queue, String msg) {
        // The routing key is the queue name, on topicExchange.
        rabbit.send("topicExchange", queue, MessageBuilder.withBody(msg.getBytes(java.nio.charset.StandardCharsets.UTF_8)).build());
    }

    /**
     * It polls up to 60 times, 500 ms apart (30 s), and returns the first column of the first row
     * once it is non-null. Otherwise it returns null, and the caller's assertion then fails.
     */
    private <T> T await(String sql, Class<T> type, Object... args) throws InterruptedException {
        for (int i = 0; i < 60; i++) {
            java.util.List<T> found = jdbc.queryForList(sql, type, args);
            if (!found.isEmpty() && found.get(0) != null) {
                return found.get(0);
            }
            Thread.sleep(500);
        }
        return null;
    }

    @Test
    void authQueueStoresTheAmountsAndTriggersTheTaxRate() throws InterruptedException {
        jdbc.update("delete from pim_invoice_main where invoice_no = '77000031'");
        // nanoTime gives the message an id no earlier run has used.
        send("pim.req.auth.queue", "{\"msgId\":" + System.nanoTime() + ",\"reqFrom\":2,\"invoiceMain\":{\"invoiceType\":\"s\",\"invoiceCode\":\"3100\","
                + "\"invoiceNo\":\"77000031\",\"taxInvoiceId\":77031,\"status\":1,\"authStatus\":0,\"purchaserTaxNo\":\"P77\",\"sellerTaxNo\":\"S771\","
                + "\"amountWithTax\":\"113\",\"amountWithoutTax\":\"100\",\"taxAmount\":\"13\",\"effectiveTaxAmount\":\"13\",\"paperDrewDate\":\"20261201\"}}");
        // 13 / 100 = 0.13. The rate is filled in asynchronously, so the query waits for it.
        assertEquals("0.13", await("select tax_rate from pim_invoice_main where invoice_no = '77000031'", String.class));
        Map<String, Object> synced = jdbc.queryForMap("select * from pim_invoice_main where invoice_no = '77000031'");
        assertEquals(0, new java.math.BigDecimal("113").compareTo((java.math.BigDecimal) synced.get("amount_with_tax")));
        assertEquals(0, new java.math.BigDecimal("13").compareTo((java.math.BigDecimal) synced.get("effective_tax_amount")));
        jdbc.update("delete from pim_invoice_main where invoice_no = '77000031'");
    }

    @Test
    void modifyToANewInvoiceNumberResendsTheLastScan() throws InterruptedException {
        jdbc.update("delete from pim_invoice_main where invoice_no in ('77000021', '77000022')");
        jdbc.update("delete from pim_invoice_in_req where invoice_no in ('77000021', '77000022')");
        send("pim.req.recognize.queue", "{\"msgId\":" + System.nanoTime() + ",\"reqFrom\":1,\"invoiceMain\":{\"invoiceType\":\"s\",\"invoiceCode\":\"3100\","
                + "\"invoiceNo\":\"77000021\",\"status\":1,\"purchaserOrgId\":771,\"purchaserTaxNo\":\"P77\",\"sellerTaxNo\":\"S771\",\"remark\":\"r\","
                + "\"amountWithTax\":\"113\",\"amountWithoutTax\":\"100\",\"taxAmount\":\"13\",\"paperDrewDate\":\"20261201\"}}");
        // The modify call needs the scanned invoice to exist, so the test waits until its request
        // is processed.
        assertEquals(1, await("select process_status from pim_invoice_in_req where invoice_no = '77000021' and process_status = 1", Integer.class));
        Long invoiceA = jdbc.queryForObject("select id from pim_invoice_main where invoice_no = '77000021'", Long.class);
        JSONObject modify = post("modify", JSON.parseObject("{\"invoiceId\":" + invoiceA + ",\"orgIds\":[771],\"modifyUserId\":5,\"modifyUserName\":\"u\","
                + "\"modifyRemark\":\"m\",\"fields\":[{\"fieldKey\":\"invoiceCode\",\"fieldValue\":\"3100\"},{\"fieldKey\":\"invoiceNo\",\"fieldValue\":\"77000022\"}]}"));
        assertEquals(1, modify.getIntValue("code"), modify.toJSONString());
        // The new number's row is built from the last scan, which carries seller S771.
        assertEquals("S771", await("select seller_tax_no from pim_invoice_main where invoice_no = '77000022'", String.class));
        // The row under the old number is left with status 9.
        assertEquals(9, invoice(invoiceA).get("status"));
        jdbc.update("delete from pim_invoice_main where invoice_no in ('77000021', '77000022')");
    }

    @Test
    void authWarnJobMarksInvoicesPastTheWarnDay() throws Exception {
        // The configured warn period is DEFAULT 5 days.
        services.add("authWarnDays", JSON.parseObject("{\"groupId\":77,\"companyId\":0,\"warnDayMap\":{\"DEFAULT\":\"5\"}}"));
        // 7701 gets the date the service derives for 6 days, one past the configured 5. 7702 keeps
        // its inserted date.
        jdbc.update("update pim_invoice_main set paper_drew_date = ?, auth_satisfy_status = 0, auth_status = 0 where id = 7701",
                pimAuthService.getWarnPaperDrewDate("6"));
        jdbc.update("update pim_invoice_main set auth_satisfy_status = 0, auth_status = 0 where id = 7702");
        // The handler is looked up by name in the XXL-JOB executor and run once with an empty
        // parameter.
        assertEquals(ReturnT.SUCCESS_CODE, XxlJobExecutor.loadJobHandler("UpdateAuthWarnJobHandler").execute("").getCode());
        assertEquals(10, invoice(7701).get("auth_satisfy_status"));
        assertEquals(0, invoice(7702).get("auth_satisfy_status"));
    }
}
