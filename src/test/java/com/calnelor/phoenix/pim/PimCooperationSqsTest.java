package com.calnelor.phoenix.pim;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.calnelor.phoenix.standin.CompanyServicesServer;
import com.calnelor.xplat.aws.sqs.server.SqsServer;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;
import org.springframework.amqp.rabbit.core.RabbitTemplate;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.context.ActiveProfiles;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;
import software.amazon.awssdk.services.sqs.SqsClient;
import software.amazon.awssdk.services.sqs.model.Message;

/**
 * PIM from its start (PimApplication, profile pim, pim.rabbitmqOrSQS=sqs): a synced invoice between cooperating
 * companies is sent over SQS (ElasticMQ, SqsServer) to the cooperation product line and to the integration queue.
 */
@SpringBootTest(classes = PimApplication.class, properties = {"pim.rabbitmqOrSQS=sqs", "xxl.job.executor.port=0"},
        webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
@ActiveProfiles("pim")
class PimCooperationSqsTest {

    // Static because they are set in the static property method and closed in the static @AfterAll
    // method.
    private static CompanyServicesServer services;
    private static SqsServer sqs;

    @Autowired
    private JdbcTemplate jdbc;
    @Autowired
    private RabbitTemplate rabbit;

    @DynamicPropertySource
    static void standIns(DynamicPropertyRegistry registry) throws Exception {
        services = new CompanyServicesServer(0);
        for (String s : new String[] {"verify", "auth", "seller-invoice", "recog", "bss", "ucenter", "ucenter-external", "casm", "notice",
                "risk", "ant-coop", "bill", "purconfig", "match", "customs", "openapi"}) {
            registry.add("pim.client." + s + "-url", () -> services.getBaseUrl() + "/" + s);
        }
        // These two queue names are the ones bodies() reads back in the test.
        sqs = new SqsServer(0, "pim-cooperation", "phx-ant-invoice-status-sync");
        registry.add("xplat.aws.sqs.endpoint", sqs::getEndpoint);
    }

    @AfterAll
    static void stop() {
        services.close();
        sqs.close();
    }

    private int count(String sql) {
        return jdbc.queryForObject(sql, Integer.class);
    }

    // Polls every 200 ms for up to 20 s. The final check runs the condition once more, so a
    // timeout fails the test instead of hanging it.
    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(200);
        }
        assertTrue(done.getAsBoolean());
    }

    // A single receive call of at most 10 messages, and nothing is deleted. Each line is the
    // invoiceNo attribute, then the body; a missing attribute prints as "null".
    private static String bodies(SqsClient client, String queue) {
        String url = client.getQueueUrl(b -> b.queueName(queue)).queueUrl();
        List<Message> messages = client.receiveMessage(b -> b.queueUrl(url).maxNumberOfMessages(10).messageAttributeNames("All")).messages();
        return messages.stream().map(m -> m.messageAttributes().get("invoiceNo") + " " + m.body()).collect(Collectors.joining("\n"));
    }

    @Test
    void recognizedCooperationInvoiceIsSentOverSqs() throws Exception {
        // Clears rows from earlier runs so the count of 2 below counts only this run's sends.
        jdbc.update("delete from pim_invoice_main where invoice_no = '73000001'");
        jdbc.update("delete from pim_invoice_out_req where invoice_no = '73000001'");
        // The invoice's purchaserTaxNo P73 and sellerTaxNo S73 must match these taxNums, and the
        // coordination must join exactly these group and company ids.
        services.add("companies", JSONObject.parseObject("{\"taxNum\":\"P73\",\"groupId\":73,\"companyId\":731}"),
                JSONObject.parseObject("{\"taxNum\":\"S73\",\"groupId\":74,\"companyId\":741}"));
        services.add("coordinations", JSONObject.parseObject("{\"purchaserGroupId\":73,\"purchaserCompanyId\":731,\"sellerGroupId\":74,"
                + "\"sellerCompanyId\":741,\"status\":1}"));
        // msgId and recogResponseTime come from the clock, so each run sends a fresh message.
        rabbit.convertAndSend("topicExchange", "pim.req.recognize.queue", "{\"msgId\":" + System.nanoTime() + ",\"reqFrom\":1,\"invoiceMain\":{"
                + "\"invoiceType\":\"s\",\"invoiceCode\":\"3100\",\"invoiceNo\":\"73000001\",\"status\":1,\"purchaserTaxNo\":\"P73\",\"sellerTaxNo\":\"S73\",\"remark\":\"r\","
                + "\"amountWithTax\":\"113\",\"amountWithoutTax\":\"100\",\"taxAmount\":\"13\",\"paperDrewDate\":\"20261201\","
                + "\"recogResponseTime\":" + System.currentTimeMillis() + "},\"invoiceDetails\":[]}");
        // PIM records each send as sent (send_to 2 integration, 3 cooperation product line) ...
        await(() -> count("select count(*) from pim_invoice_out_req where invoice_no = '73000001' and send_to in (2, 3) and send_status = 1") == 2);
        // ... and the messages are in the SQS queues
        try (SqsClient client = sqs.client()) {
            String cooperation = bodies(client, "phx-ant-invoice-status-sync");
            assertTrue(cooperation.contains("73000001") && cooperation.contains("\"sellerTaxNo\":\"S73\""), cooperation);
            String integration = bodies(client, "pim-cooperation");
            assertTrue(integration.contains("\"invoiceNo\":\"73000001\""), integration);
        }
    }
}
