package com.calnelor.phoenix.pim;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSON;

import com.alibaba.fastjson.JSONObject;
import com.aliyun.mq.http.server.MQHttpServer;
import com.calnelor.janus.pubsub.ops.PubSubOpsServer;
import com.calnelor.janus.pubsub.sdk.MCFactory;
import com.calnelor.janus.pubsub.sdk.msg.SealedMessage;
import com.calnelor.phoenix.oss.Module;
import com.calnelor.phoenix.oss.OssUtil;
import com.calnelor.phoenix.pim.sqs.pubsub.PubSubNameEnum;
import com.calnelor.phoenix.standin.CompanyServicesServer;
import com.xxl.job.core.biz.model.ReturnT;
import com.xxl.job.core.executor.XxlJobExecutor;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Properties;
import java.util.function.BooleanSupplier;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;
import org.springframework.amqp.core.MessageBuilder;
import org.springframework.amqp.rabbit.core.RabbitTemplate;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.context.ActiveProfiles;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;

/**
 * PIM's listeners from its start (PimApplication, profile pim): the Rabbit queues on topicExchange, the xxl-job handlers
 * as the admin triggers them, and pubsub (pubsub.enabled=true) against the pubsub-ops and Aliyun MQ stand-ins; the file jobs
 * (custom export, payment-status import) from their API call to the download centre.
 */
@SpringBootTest(classes = PimApplication.class, properties = {"pubsub.enabled=true", "xxl.job.executor.port=0"},
        webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
@ActiveProfiles("pim")
class PimListenersTest {

    private static final String[] SERVICES = {"verify", "auth", "seller-invoice", "recog", "bss", "ucenter", "ucenter-external",
            "casm", "notice", "risk", "ant-coop", "bill", "purconfig", "match", "customs", "openapi"};
    private static CompanyServicesServer services;
    private static MQHttpServer mq;
    private static PubSubOpsServer ops;

    @Autowired
    private JdbcTemplate jdbc;
    @Autowired
    private RabbitTemplate rabbit;
    @Autowired
    private TestRestTemplate rest;
    @Autowired
    private OssUtil ossUtil;

    @DynamicPropertySource
    static void standIns(DynamicPropertyRegistry registry) throws Exception {
        services = new CompanyServicesServer(0);
        for (String s : SERVICES) {
            registry.add("pim.client." + s + "-url", () -> services.getBaseUrl() + "/" + s);
        }
        registry.add("pim.openapi.middle-url", () -> services.getBaseUrl() + "/middle");
        registry.add("phoenix.oss.download-url", () -> services.getBaseUrl() + "/oss/download");
        mq = new MQHttpServer(0, 2);
        Properties p = new Properties();
        p.load(PubSubOpsServer.class.getClassLoader().getResourceAsStream("pubsub-ops.properties"));
        p.setProperty("mq.endpoint", mq.getEndpoint());
        ops = new PubSubOpsServer(0, p);
        registry.add("pubsub.port", ops::getPort);
    }

    @AfterAll
    static void stop() {
        services.close();
        ops.close();
        mq.close();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(200);
        }
        assertTrue(done.getAsBoolean());
    }

    private static ReturnT<String> trigger(String handler, String param) throws Exception {
        return XxlJobExecutor.loadJobHandler(handler).execute(param);
    }

    private static void publish(PubSubNameEnum name, String payload) throws Exception {
        SealedMessage.Header header = new SealedMessage.Header(null, name.getName(), new HashMap<>());
        MCFactory.getInstance().sendMessage(new SealedMessage(header, new SealedMessage.Payload(payload)));
    }

    @Test
    void pubsubMessages() throws Exception {
        jdbc.update("delete from pim_invoice_main where invoice_no = '77100001'");
        publish(PubSubNameEnum.PHOENIX, "{\"invoiceMain\":{\"invoiceCode\":\"3100\",\"invoiceNo\":\"77100001\",\"invoiceType\":\"s\","
                + "\"purchaserTaxNo\":\"P77\",\"sellerTaxNo\":\"S771\",\"amountWithTax\":\"113\",\"amountWithoutTax\":\"100\",\"taxAmount\":\"13\",\"paperDrewDate\":\"20261201\"}}");
        publish(PubSubNameEnum.INVOICE_POOL, "{\"groupId\":7,\"userId\":[71,72],\"messageTitle\":\"t\",\"messageContent\":\"c\",\"messageUrl\":\"u\"}");
        await(() -> services.list("messages").stream().filter(m -> "t".equals(m.getString("messageTitle"))).count() == 2);
        // the recognition goes through pim.req.recognize.queue into the pool
        await(() -> jdbc.queryForObject("select count(*) from pim_invoice_main where invoice_no = '77100001' and amount_without_tax = 100", Integer.class) == 1);
    }

    @Test
    void customsJobs() throws Exception {
        jdbc.update("delete from pim_invoice_customs where customs_code = 'C77'");
        jdbc.update("delete from pim_invoice_covering_warrant where tax_bill_no = 'T77'");
        services.add("customsExportBills", JSONObject.parseObject("{\"platformNo\":\"1\",\"requestDate\":\"2026-12-01\",\"xml\":"
                + "\"<ckgd><customsCode>C77</customsCode><carriage>1/20</carriage><detail><ckgdsp><productName>p</productName><num>2</num><unitMoney>5</unitMoney></ckgdsp></detail></ckgd>\"}"));
        services.add("customsPaymentBooks", JSONObject.parseObject("{\"platformNo\":\"1\",\"requestDate\":\"2026-12-01\",\"xml\":"
                + "\"<zyjks><chargeNum>T77</chargeNum><subject>进口增值税</subject><detail><zyjkssp><goodsName>g</goodsName></zyjkssp></detail></zyjks>\"}"));
        services.add("customsAudits", JSONObject.parseObject("{\"platformNo\":\"1\",\"chargeNum\":\"T77\",\"xml\":"
                + "\"<audit><auditStatus>1</auditStatus><auditMsg>ok</auditMsg></audit>\"}"));
        assertEquals(ReturnT.SUCCESS_CODE, trigger("GetCustomsExportBillJobHandler", "2026-12-01").getCode());
        assertEquals(20, jdbc.queryForObject("select carriage_amount from pim_invoice_customs where customs_code = 'C77' and plat_form_no = '1'", Integer.class));
        assertEquals(ReturnT.SUCCESS_CODE, trigger("GetCustomsPaymentJobHandler", "2026-12-01").getCode());
        assertEquals(ReturnT.SUCCESS_CODE, trigger("UpdateAuditStatusJobHandler", "").getCode());
        assertEquals("ok", jdbc.queryForObject("select audit_remark from pim_invoice_covering_warrant where tax_bill_no = 'T77' and audit_status = 1", String.class));
        // the customs page export of the saved bill reaches the download centre
        jdbc.update("delete from pim_invoice_download where download_user_id = 76 and download_type in (4, 5)");
        assertEquals(1, post("downloadCustomPgeExport", "{\"downloadGroupId\":76,\"downloadType\":4,\"downloadUserId\":76,"
                + "\"downloadUserName\":\"u\",\"customsCode\":\"C77\"}").getIntValue("code"));
        assertEquals("海关编号|C77", downloaded(4).getRow(0).getCell(0) + "|" + downloaded(4).getRow(1).getCell(0));
        // so does the saved payment book, which is not yet charged up
        assertEquals(1, post("downloadCustomPgeExport", "{\"downloadGroupId\":76,\"downloadType\":5,\"downloadUserId\":76,"
                + "\"downloadUserName\":\"u\",\"taxBillNo\":\"T77\"}").getIntValue("code"));
        assertEquals("未记账", downloaded(5).getRow(1).getCell(9).toString());
    }

    private void send(String queue, String body, Object... headers) {
        MessageBuilder m = MessageBuilder.withBody(body.getBytes(StandardCharsets.UTF_8));
        for (int i = 0; i < headers.length; i += 2) {
            m.setHeader((String) headers[i], headers[i + 1]);
        }
        rabbit.send("topicExchange", queue, m.build());
    }

    private int count(String sql) {
        return jdbc.queryForObject(sql, Integer.class);
    }

    @Test
    void rabbitQueues() throws Exception {
        jdbc.update("delete from pim_invoice_main where purchaser_group_id = 78");
        jdbc.update("delete from pim_invoice_out_req where invoice_no like '781%'");
        jdbc.update("delete from pim_bills_invoices where bill_id = 7890");
        jdbc.update("delete from pim_bills_info where id = 7890");
        String insert = "insert into pim_invoice_main (id, invoice_code, invoice_no, invoice_type, purchaser_group_id, purchaser_company_id,"
                + " purchaser_tax_no, seller_tax_no, status, auth_status, auth_satisfy_status, hang_status, match_status, paper_drew_date,"
                + " tax_invoice_id, amount_with_tax, create_time, update_time) values (?, '3100', ?, 's', 78, 781, 'P78', 'S78', 1, 0, 0, 0, 0, ?, 0, 113, now(), now())";
        jdbc.update(insert, 7801L, "78100001", "20200101");
        // auth failure: the hang state the auth service sends back is kept
        send("pim.req.auth.fail.queue", "{\"code\":0,\"message\":\"f\",\"result\":{\"id\":7801,\"hangStatus\":1,\"hangRemark\":\"h\"}}",
                "invoiceNo", "78100001", "invoiceCode", "3100", "purchaserGroupId", "78", "taskId", "t78");
        await(() -> count("select count(*) from pim_invoice_main where id = 7801 and hang_status = 1 and hang_remark = 'h'") == 1);
        // verify failure is passed on to the integration and logged as an outgoing request
        send("pim.req.verify.fail.queue", "{}", "invoiceNo", "78100009", "invoiceCode", "3100", "taskId", "t79");
        await(() -> count("select count(*) from pim_invoice_out_req where invoice_no = '78100009' and send_to = 2 and send_status = 1") == 1);
        // a forced match is distributed
        send("send.match.invoice.queue", "[{\"invoiceId\":7801,\"matchType\":1,\"cooperateFlag\":false}]");
        await(() -> count("select count(*) from pim_invoice_out_req where invoice_id = 7801 and send_to = 4") == 1);
        // auth-satisfy recalculation: an old invoice past the warn day is marked as warned
        send("pim.deal.auth.satisfy.queue", "{\"groupId\":78,\"operateRange\":1,\"inCompanyIds\":[],\"warnDayMap\":{\"DEFAULT\":\"5\"}}");
        await(() -> count("select auth_satisfy_status from pim_invoice_main where id = 7801") == 10);
        // bills export: the workbook goes to OSS and the user is told where
        jdbc.update("insert into pim_bills_info (id, bill_no, group_id, org_id, bill_status, bussiness_type, bill_amount, create_time, update_time)"
                + " values (7890, 'B78', 78, 781, 1, 0, 113, now(), now())");
        jdbc.update("insert into pim_bills_invoices (id, bill_id, invoice_id, occupation_amount) values (7891, 7890, 7801, 100)");
        send("pim.bills.export.queue", "{\"groupId\":78,\"sysUserId\":78,\"sysUserName\":\"u\",\"bussinessType\":0,\"billRequest\":{\"billIds\":[7890]}}");
        await(() -> services.list("messages").stream().anyMatch(m -> "对公台账信息导出".equals(m.getString("messageTitle"))));
    }

    @Test
    void syncQueues() throws Exception {
        jdbc.update("delete from pim_invoice_main where invoice_no like '7920000_'");
        jdbc.update("delete from pim_invoice_in_req where invoice_no like '7920000_'");
        String main = "\"invoiceType\":\"s\",\"invoiceCode\":\"3100\",\"status\":1,\"redStatus\":0,\"specialInvoiceFlag\":0,\"saleListFlag\":0,"
                + "\"purchaserName\":\"买方\",\"purchaserTaxNo\":\"P79\",\"sellerName\":\"卖方\",\"sellerTaxNo\":\"S79\",\"amountWithTax\":\"113\","
                + "\"amountWithoutTax\":\"100\",\"taxAmount\":\"13\",\"paperDrewDate\":\"20261201\"";
        services.add("companies", JSONObject.parseObject("{\"taxNum\":\"P79\",\"groupId\":79,\"companyId\":791}"),
                JSONObject.parseObject("{\"taxNum\":\"S79\",\"groupId\":80,\"companyId\":801}"));
        services.add("coordinations", JSONObject.parseObject("{\"purchaserGroupId\":79,\"purchaserCompanyId\":791,\"sellerGroupId\":80,"
                + "\"sellerCompanyId\":801,\"status\":1}"));
        services.add("configItems", JSONObject.parseObject("{\"groupId\":\"79\",\"companyId\":\"791\",\"configCode\":\"COMPLIANCE_SELECT\",\"configContent\":"
                + "\"{\\\"selectConditionList\\\":[{\\\"condition\\\":\\\"C01\\\",\\\"checkedFlag\\\":\\\"YES\\\"}]}\"}"));
        services.add("sellerInvoices", JSONObject.parseObject("{\"invoiceCode\":\"3100\",\"invoiceNo\":\"79200001\",\"amountWithTax\":\"114\","
                + "\"amountWithoutTax\":\"100\",\"taxAmount\":\"14\",\"paperDrawDate\":1796083200000,\"status\":1}"));
        String[] queues = {"auth", "sellerDirect", "sellerExtract", "sellerManual"};
        int[] origins = {2, 4, 5, 6};
        for (int i = 0; i < queues.length; i++) {
            send("pim.req." + queues[i] + ".queue", "{\"msgId\":7920000" + i + ",\"reqFrom\":" + origins[i] + ",\"invoiceMain\":{" + main
                    + ",\"id\":79" + i + ",\"taxInvoiceId\":79" + i + ",\"invoiceNo\":\"7920000" + i + "\"},\"invoiceDetails\":[],\"salesBills\":[]}");
        }
        await(() -> count("select count(*) from pim_invoice_main where invoice_no like '7920000_' and seller_tax_no = 'S79'") == queues.length);
        // compliance C01: the seller-direct invoice is compared with its seller invoice, whose amount differs
        await(() -> count("select count(*) from pim_invoice_main where invoice_no = '79200001' and data_ok_flag = 1") == 1);
    }

    private JSONObject post(String path, String body) {
        return JSON.parseObject(rest.postForObject("/ms/api/v1/pim/" + path, JSON.parseObject(body), String.class));
    }

    /** The user's finished download-centre row of a type, read back as a sheet from its download URL. */
    private Sheet downloaded(int downloadType) throws Exception {
        String page = "{\"downloadUserId\":76,\"pageIndex\":1,\"pageSize\":10}";
        BooleanSupplier done = () -> post("getDownloadPage", page).getJSONArray("result").toJavaList(JSONObject.class).stream()
                .anyMatch(r -> r.getIntValue("downloadType") == downloadType && r.getIntValue("processStatus") == 1);
        await(done);
        JSONObject row = post("getDownloadPage", page).getJSONArray("result").toJavaList(JSONObject.class).stream()
                .filter(r -> r.getIntValue("downloadType") == downloadType).findFirst().get();
        return new XSSFWorkbook(new ByteArrayInputStream(rest.getForObject(row.getString("downloadUrl"), byte[].class))).getSheetAt(0);
    }

    private void invoices76() {
        jdbc.update("delete from pim_invoice_main where purchaser_group_id = 76");
        jdbc.update("delete from pim_invoice_download where download_user_id = 76");
        jdbc.update("delete from pim_invoice_history where invoice_id in (7601, 7602)");
        String insert = "insert into pim_invoice_main (id, invoice_code, invoice_no, invoice_type, purchaser_org_id, purchaser_group_id,"
                + " status, auth_status, amount_with_tax, create_time, update_time) values (?, '3100', ?, 's', 761, 76, 1, ?, 113, now(), now())";
        jdbc.update(insert, 7601L, "76000001", 0);
        jdbc.update(insert, 7602L, "76000002", 4);
    }

    @Test
    void customExport() throws Exception {
        invoices76();
        jdbc.update("delete from pim_invoice_custom_export where user_id = 76");
        String fields = "[{\"fieldKey\":\"invoiceNo\",\"fieldName\":\"发票号码\",\"fieldSelectedFlag\":1,\"fieldReaddFlag\":0,\"fieldSortNum\":1},"
                + "{\"fieldKey\":\"sellerName\",\"fieldName\":\"销方名称\",\"fieldSelectedFlag\":0,\"fieldReaddFlag\":0,\"fieldSortNum\":2},"
                + "{\"fieldKey\":\"authStatus\",\"fieldName\":\"认证状态\",\"fieldSelectedFlag\":1,\"fieldReaddFlag\":0,\"fieldSortNum\":3}]";
        String groupId = post("saveCustomExport", "{\"pageId\":1,\"saveGroupId\":0,\"saveGroupName\":\"g\",\"saveUserId\":76,\"saveUserName\":\"u\","
                + "\"fields\":" + fields + "}").getString("result");
        assertEquals(1, post("downloadCustomExport", "{\"downloadGroupId\":76,\"downloadType\":1,\"downloadUserId\":76,\"downloadUserName\":\"u\","
                + "\"groupId\":" + groupId + ",\"orgIds\":[761]}").getIntValue("code"));
        // the workbook holds the selected fields in their order, codes shown by name
        Sheet sheet = downloaded(1);
        assertEquals("发票号码|认证状态", sheet.getRow(0).getCell(0) + "|" + sheet.getRow(0).getCell(1));
        assertEquals("76000002|认证成功", sheet.getRow(2).getCell(0) + "|" + sheet.getRow(2).getCell(1));
        assertTrue(services.list("messages").stream().anyMatch(m -> "进项发票导出".equals(m.getString("messageTitle"))));
    }

    @Test
    void paymentStatusImport() throws Exception {
        invoices76();
        String key = post("downloadModifyPaymentStatusTemplate", "{}").getJSONArray("result").getJSONObject(0).getString("key");
        XSSFWorkbook template = new XSSFWorkbook(new ByteArrayInputStream(rest.getForObject(services.getBaseUrl() + "/oss/download?key=" + key, byte[].class)));
        String[][] rows = {{"3100", "76000001", "已付款", "20261211", "113"}, {"3100", "76009999", "已付款", "20261211", ""}, {"3100", "76000002", "付清", "", ""}};
        for (int i = 0; i < rows.length; i++) {
            Row row = template.getSheetAt(0).createRow(i + 1);
            for (int c = 0; c < rows[i].length; c++) {
                row.createCell(c).setCellValue(rows[i][c]);
            }
        }
        ByteArrayOutputStream file = new ByteArrayOutputStream();
        template.write(file);
        // the page uploads the filled template to OSS and names it in the import request
        String uploaded = ossUtil.uploadFileByInputStream("tmp/import/payment76.xlsx", new ByteArrayInputStream(file.toByteArray()), Module.PURCHASER, true);
        assertEquals(1, post("importModifyPaymentStatusData", "{\"fileSize\":" + file.size() + ",\"uploadFileName\":\"" + uploaded
                + "\",\"downloadGroupId\":76,\"downloadUserId\":76,\"downloadUserName\":\"u\"}").getIntValue("code"));
        Sheet result = downloaded(7);
        assertEquals("修改成功|发票不存在|付款状态有误", result.getRow(1).getCell(5) + "|" + result.getRow(2).getCell(5) + "|" + result.getRow(3).getCell(5));
        assertEquals(2, count("select payment_status from pim_invoice_main where id = 7601 and payment_amount = 113 and payment_date = '20261211'"));
        assertEquals(0, count("select payment_status from pim_invoice_main where id = 7602"));
        assertEquals(1, count("select count(*) from pim_invoice_history where invoice_id = 7601 and op_remark = '修改付款状态'"));
    }
}
