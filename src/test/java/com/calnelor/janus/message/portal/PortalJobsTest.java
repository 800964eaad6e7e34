package com.calnelor.janus.message.portal;

import static org.assertj.core.api.Assertions.assertThat;

import com.aliyun.mq.http.server.MQHttpServer;
import com.aliyun.oss.server.OssHttpServer;
import com.calnelor.janus.message.common.dto.admin.SingleMessageReplayTaskAddDTO;
import com.calnelor.janus.message.common.enums.CacheKey;
import com.calnelor.janus.message.core.cache.XRedisCacheUtil;
import com.calnelor.janus.message.core.service.impl.MessageReplayTaskServiceImpl;
import com.calnelor.janus.message.portal.constants.KafkaRedisKey;
import com.calnelor.janus.message.portal.handler.MessageReplayTaskHandler;
import com.jayway.jsonpath.JsonPath;
import com.xforececlound.message.server.MessageCenterServer;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.BooleanSupplier;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.core.io.ClassPathResource;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.DriverManagerDataSource;
import org.springframework.jdbc.datasource.init.ResourceDatabasePopulator;
import org.springframework.kafka.test.EmbeddedKafkaBroker;
import org.springframework.test.context.ActiveProfiles;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;
import org.springframework.web.client.RestTemplate;

/**
 * The portal's channel sends, scheduled tasks, delayed delivery, archiving and replay from its start, against MariaDB,
 * Redis and the Aliyun MQ, OSS and message-centre stand-ins. Cluster, apps, pubs and subscriptions are rows written
 * before the start, as an operator would.
 */
@SpringBootTest(classes = PortalApplication.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
@ActiveProfiles("portal")
class PortalJobsTest {

    /** rows, apps, clusters and topics are unique per run, so runs side by side on one database keep apart */
    static final String RUN = UUID.randomUUID().toString().substring(0, 6), ID = "j7" + RUN + "-";
    static final String PUB = "j7-pub-" + RUN, SUB = "j7-sub-" + RUN, SUB_K = "j7-kafka-" + RUN, MB = "j7-mb-" + RUN;
    static final String ALI_CODE = "J7_ALI_" + RUN, TOPIC = "J7_TOPIC_" + RUN, KAFKA_TOPIC = "J7_KAFKA_" + RUN;
    static final EmbeddedKafkaBroker KAFKA = new EmbeddedKafkaBroker(1, false, 1, KAFKA_TOPIC, KAFKA_TOPIC + "2");
    static final MQHttpServer ALI;
    static final OssHttpServer OSS;
    static final MessageCenterServer CENTRE;

    static {
        try {
            ALI = new MQHttpServer(0, 2);
            KAFKA.afterPropertiesSet();
            OSS = new OssHttpServer(0);
            CENTRE = new MessageCenterServer(0);
            DriverManagerDataSource ds = new DriverManagerDataSource(
                "jdbc:mariadb://127.0.0.1:3306/portal?createDatabaseIfNotExist=true&allowMultiQueries=true", "root", "");
            new ResourceDatabasePopulator(new ClassPathResource("db/portal-schema.sql")).execute(ds);
            JdbcTemplate db = new JdbcTemplate(ds);
            for (String app : List.of(PUB, SUB, SUB_K, MB)) {
                db.update("INSERT INTO t_app_token (id, is_valid, is_lock, app_key, app_secret, env, permits_per_second) "
                    + "VALUES (?, 1, 0, ?, 'secret', 'local', 100)", ID + app, app);
            }
            db.update("INSERT INTO t_mq_cluster (id, is_valid, is_lock, code, mq_type, connection_config) VALUES (?, 1, 0, ?, 'ALI_ROCKET_MQ', ?)",
                ID + "ali", ALI_CODE, "{\"endpoint\":\"" + ALI.getEndpoint() + "\",\"accessKey\":\"ak\",\"secretKey\":\"sk\",\"instanceId\":\"i\"}");
            db.update("INSERT INTO t_mq_cluster_topic_queue (id, is_valid, is_lock, mq_cluster_code, name, serial_number) VALUES (?, 1, 0, ?, ?, 1)",
                ID + "q", ALI_CODE, TOPIC);
            // two SELF_KAFKA clusters (one topic each) on the embedded broker
            for (String k : List.of("", "2")) {
                db.update("INSERT INTO t_mq_cluster (id, is_valid, is_lock, code, mq_type, connection_config) VALUES (?, 1, 0, ?, 'SELF_KAFKA', ?)",
                    ID + "kafka" + k, KAFKA_TOPIC + k, "{\"bootstrapServers\":\"" + KAFKA.getBrokersAsString() + "\"}");
                db.update("INSERT INTO t_mq_cluster_topic_queue (id, is_valid, is_lock, mq_cluster_code, name, serial_number) VALUES (?, 1, 0, ?, ?, 2)",
                    ID + "qk" + k, KAFKA_TOPIC + k, KAFKA_TOPIC + k);
                db.update("INSERT INTO t_pub (id, is_valid, is_lock, env, app_key, pub_code, mq_cluster_code, topic_name, permits_per_second, delay_msg) "
                    + "VALUES (?, 1, 0, 'local', ?, ?, ?, ?, 100, 0)", ID + "pk" + k, PUB, "ORDER_KAFKA" + k, KAFKA_TOPIC + k, KAFKA_TOPIC + k);
                db.update("INSERT INTO t_subscription_tag (id, is_valid, is_lock, pub_app_key, pub_code, sub_app_key, delay_msg) VALUES (?, 1, 0, ?, ?, ?, 0)",
                    ID + "sk" + k, PUB, "ORDER_KAFKA" + k, SUB_K);
            }
            // ORDER_DELAY is delivered delayed (0 minutes: due at once); MB_COMMON is the archive of every published message
            db.update("INSERT INTO t_pub (id, is_valid, is_lock, env, app_key, pub_code, mq_cluster_code, topic_name, permits_per_second, "
                + "delay_msg, delay_unit, delay_period) VALUES (?, 1, 0, 'local', ?, 'ORDER_DELAY', ?, ?, 100, 1, 'Minutes', 0)", ID + "p1", PUB, ALI_CODE, TOPIC);
            db.update("INSERT INTO t_pub (id, is_valid, is_lock, env, app_key, pub_code, mq_cluster_code, topic_name, permits_per_second, delay_msg) "
                + "VALUES (?, 1, 0, 'local', ?, 'MB_COMMON', ?, ?, 100, 0)", ID + "p2", MB, ALI_CODE, TOPIC);
            Object[][] subs = {{ID + "s1", PUB, "ORDER_DELAY", SUB}, {ID + "s2", MB, "MB_COMMON", MB}};
            for (Object[] s : subs) {
                db.update("INSERT INTO t_subscription_tag (id, is_valid, is_lock, pub_app_key, pub_code, sub_app_key, delay_msg) VALUES (?, 1, 0, ?, ?, ?, 0)", s);
            }
            // a valid task saved before the start is scheduled at the start
            db.update("INSERT INTO t_scheduled_task (id, name, bean_name, is_valid, is_lock, use_cron_expression, fixed_interval, fixed_interval_unit) "
                + "VALUES (?, ?, 'cleanupScheduleHistoryTask', 1, 0, 0, 1, 'DAYS')", ID + "task", "T" + RUN);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** the operator rows of this run (clusters on stand-ins that stop with the run) */
    @AfterAll
    static void removeRows(@Autowired JdbcTemplate db) {
        for (String t : List.of("t_app_token", "t_mq_cluster", "t_mq_cluster_topic_queue", "t_pub", "t_subscription_tag", "t_scheduled_task")) {
            db.update("DELETE FROM " + t + " WHERE id LIKE ?", ID + "%");
        }
    }

    @DynamicPropertySource
    static void standIns(DynamicPropertyRegistry registry) {
        registry.add("oss.endpoint", OSS::getEndpoint);
        registry.add("system.mb-common-app-key", () -> MB);
        registry.add("forest.variables.messageCenterAddress", CENTRE::getAddress);
    }

    @Autowired TestRestTemplate rest;
    @Autowired JdbcTemplate jdbc;
    @Autowired MessageReplayTaskServiceImpl replayTaskService;
    @Autowired MessageReplayTaskHandler replayTaskHandler;

    ResponseEntity<String> post(String url, Object body) {
        return rest.exchange(url, HttpMethod.POST, new HttpEntity<>(body, PortalApplicationTest.token(PUB)), String.class);
    }

    /** pulls until a message comes or the time is up */
    List<Map<String, Object>> pull(String appKey, long millis) throws InterruptedException {
        return PortalApplicationTest.pull(rest, appKey, millis);
    }

    void ack(Object receiptHandle) {
        PortalApplicationTest.ack(rest, receiptHandle);
    }

    static void await(BooleanSupplier done, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(300);
        }
        assertThat(done.getAsBoolean()).isTrue();
    }

    int count(String sql, Object... args) {
        return jdbc.queryForObject(sql, Integer.class, args);
    }

    @Test
    void channelSendsGoToTheMessageCentre() {
        new RestTemplate().postForObject(CENTRE.getAddress() + "/t1/message/v1/sms-templates?appId=7",
            Map.of("code", "SMS_OK", "enabled", true, "audited", true), String.class);
        assertThat(post("/channel/t1/mb/v1/sms", Map.of("appId", 7, "mobile", "13800000000", "templateCode", "SMS_OK",
            "businessNo", "B-sms", "props", Map.of("code", "1234"))).getBody()).contains("\"code\":200");
        assertThat(post("/channel/t1/mb/v1/email", Map.of("appId", 7, "emails", List.of("a@b.cn"), "subject", "s",
            "content", "hello", "traceId", "T-mail")).getBody()).contains("\"code\":200");
        // refused by the centre: the answer's reason comes back
        assertThat(post("/channel/t1/mb/v1/sms", Map.of("appId", 7, "mobile", "13800000000", "templateCode", "SMS_NONE"))
            .getBody()).contains("sms template not found");
        // an unknown e-mail template is refused before sending
        assertThat(post("/channel/t1/mb/v1/sync-email", Map.of("appId", 7, "emails", List.of("a@b.cn"), "templateCode", "NONE"))
            .getStatusCodeValue()).isNotEqualTo(200);

        List<String> paths = new ArrayList<>();
        CENTRE.sent().forEach(r -> paths.add(r.method + " " + r.path));
        assertThat(paths).contains("POST /t1/message/v1/sms", "POST /t1/message/v1/email",
            "GET /t1/message-management/v1/email/template/existence").doesNotContain("POST /t1/message/v1/sync-email");
        MessageCenterServer.Received sms = CENTRE.sent().stream().filter(r -> r.path.endsWith("/v1/sms")).findFirst().get();
        assertThat(sms.body.path("outId").asText()).isEqualTo("B-sms");
        assertThat(sms.body.path("templateParamJson").asText()).isEqualTo("{\"code\":\"1234\"}");
    }

    @Test
    void scheduledTaskIsKeptScheduledAndWritesHistory() throws Exception {
        jdbc.update("DELETE FROM t_scheduled_task WHERE bean_name = 'cleanupSentDelayMessageTask'");
        jdbc.update("DELETE FROM t_scheduled_task_history WHERE bean_name = 'cleanupSentDelayMessageTask'");
        await(() -> count("SELECT count(*) FROM t_scheduled_task_history WHERE scheduled_task_id = ? AND success = 1", ID + "task") == 1, 10000);
        Map<String, Object> task = Map.of("beanName", "cleanupSentDelayMessageTask", "useCronExpression", false,
            "fixedInterval", 1, "fixedIntervalUnit", "DAYS", "isValid", 1, "isLock", 0);
        assertThat(rest.postForObject("/global/mb/v1/scheduled-tasks", task, String.class)).contains("\"code\":200");
        // a fixed-rate task runs at once, then daily
        await(() -> count("SELECT count(*) FROM t_scheduled_task_history WHERE bean_name = 'cleanupSentDelayMessageTask' AND success = 1") == 1, 10000);

        String page = rest.getForObject("/global/mb/v1/scheduled-tasks?page=1&limit=10&beanName=cleanupSentDelayMessageTask", String.class);
        List<String> ids = JsonPath.read(page, "$.data.list[*].id");
        assertThat(ids).hasSize(1);
        Map<String, Object> locked = new java.util.HashMap<>(task);
        locked.put("id", ids.get(0));
        locked.put("isLock", 1);
        rest.put("/global/mb/v1/scheduled-tasks", locked);
        assertThat(count("SELECT is_lock FROM t_scheduled_task WHERE id = ?", ids.get(0))).isEqualTo(1);
        rest.delete("/global/mb/v1/scheduled-tasks/" + ids.get(0));
        assertThat(count("SELECT count(*) FROM t_scheduled_task WHERE id = ?", ids.get(0))).isZero();
        // a task without a bean, or in a unit the scheduler does not know, is refused and not stored
        Map<String, Object> noBean = new java.util.HashMap<>(task);
        noBean.remove("beanName");
        assertThat(rest.postForEntity("/global/mb/v1/scheduled-tasks", noBean, String.class).getStatusCodeValue()).isEqualTo(400);
        Map<String, Object> weeks = new java.util.HashMap<>(task);
        weeks.put("fixedIntervalUnit", "WEEKS");
        assertThat(rest.postForEntity("/global/mb/v1/scheduled-tasks", weeks, String.class).getStatusCodeValue()).isEqualTo(400);
        assertThat(count("SELECT count(*) FROM t_scheduled_task WHERE bean_name = 'cleanupSentDelayMessageTask'")).isZero();
    }

    @Test
    void taskTriggersMoveAndCleanUp() {
        String old = "DATE_SUB(NOW(), INTERVAL 40 DAY)";
        jdbc.update("INSERT INTO t_message_delay_processed (id, message_id, integral, send_time) VALUES ('" + ID + "trig-old', 1, 1, " + old + ")");
        jdbc.update("INSERT INTO t_message_delay_processed (id, message_id, integral, send_time) VALUES ('" + ID + "trig-new', 2, 1, NOW())");
        jdbc.update("INSERT INTO t_scheduled_task_history (id, name, created_time) VALUES ('" + ID + "trig-h', 'old', " + old + ")");
        jdbc.update("INSERT INTO t_message_delay_processing (id, message_id, integral, oss_key, send_time) "
            + "VALUES ('" + ID + "trig-stuck', 3, 1, 'nowhere', DATE_SUB(NOW(), INTERVAL 10 MINUTE))");

        rest.getForObject("/global/mb/v1/scheduled-tasks/cleanup-sent-delay-message", String.class);
        rest.getForObject("/global/mb/v1/scheduled-tasks/cleanup-schedule-history", String.class);
        rest.getForObject("/global/mb/v1/scheduled-tasks/move-not-send-delay-message", String.class);

        assertThat(jdbc.queryForList("SELECT id FROM t_message_delay_processed WHERE id LIKE '" + ID + "trig-%'", String.class))
            .containsExactly(ID + "trig-new");
        assertThat(count("SELECT count(*) FROM t_scheduled_task_history WHERE id = '" + ID + "trig-h'")).isZero();
        assertThat(count("SELECT count(*) FROM t_message_delay_processing WHERE id = '" + ID + "trig-stuck'")).isZero();
        assertThat(count("SELECT count(*) FROM t_message_delay WHERE id = '" + ID + "trig-stuck'")).isEqualTo(1);
        jdbc.update("DELETE FROM t_message_delay WHERE id = '" + ID + "trig-stuck'");
    }

    @Test
    void publishDelayMessageTakesEveryDueRow() throws Exception {
        // more due rows than two pages: paging forward while deleting skipped the last ones
        List<Object[]> rows = new ArrayList<>();
        for (int i = 0; i < 450; i++) {
            rows.add(new Object[] {ID + "page-" + i, i});
        }
        jdbc.batchUpdate("INSERT INTO t_message_delay (id, message_id, oss_key, integral, send_time) "
            + "VALUES (?, ?, 'nowhere', 1, DATE_SUB(NOW(), INTERVAL 3650 DAY))", rows);
        // a first page of rows whose message is not found stays in the table without holding back the others
        List<Object[]> unfound = new ArrayList<>();
        for (int i = 0; i < 200; i++) {
            unfound.add(new Object[] {ID + "unfound-" + i, -1 - i});
        }
        jdbc.batchUpdate("INSERT INTO t_message_delay (id, message_id, integral, send_time) "
            + "VALUES (?, ?, 0, DATE_SUB(NOW(), INTERVAL 3651 DAY))", unfound);
        rest.getForObject("/global/mb/v1/scheduled-tasks/publish-delay-message", String.class);
        await(() -> count("SELECT count(*) FROM t_message_delay_processing WHERE id LIKE '" + ID + "page-%'") == 450, 20000);
        assertThat(count("SELECT count(*) FROM t_message_delay WHERE id LIKE '" + ID + "page-%'")).isZero();
        assertThat(count("SELECT count(*) FROM t_message_delay WHERE id LIKE '" + ID + "unfound-%'")).isEqualTo(200);
        jdbc.update("DELETE FROM t_message_delay WHERE id LIKE '" + ID + "unfound-%'");
        jdbc.update("DELETE FROM t_message_delay_processing WHERE id LIKE '" + ID + "page-%'");
    }

    @Test
    void delayedMessageIsArchivedThenDeliveredAndReplayed() throws Exception {
        ResponseEntity<String> published = post("/global/mb/v1/messages/pub/ORDER_DELAY",
            Map.of("content", "{\"order\":\"D-1\"}", "properties", Map.of("businessNo", "B-" + RUN)));
        assertThat(published.getBody()).contains("\"code\":200");
        long id = Long.parseLong(JsonPath.read(published.getBody(), "$.data"));

        // archived: the body in OSS, the message row pointing at it, and a delay row waiting
        await(() -> count("SELECT count(*) FROM t_message WHERE id = ? AND oss_key IS NOT NULL", id) == 1, 20000);
        String ossKey = jdbc.queryForObject("SELECT oss_key FROM t_message WHERE id = ?", String.class, id);
        assertThat(OSS.getObject("portal", ossKey)).isNotNull();
        await(() -> count("SELECT count(*) FROM t_message_statistics WHERE pub_app_key = ? AND pub_code = 'ORDER_DELAY'", PUB) > 0, 10000);
        await(() -> count("SELECT count(*) FROM t_message_delay WHERE id = ?", String.valueOf(id)) == 1, 10000);
        assertThat(pull(SUB, 1000)).isEmpty();

        rest.getForObject("/global/mb/v1/scheduled-tasks/publish-delay-message", String.class);
        List<Map<String, Object>> delivered = pull(SUB, 20000);
        assertThat(delivered).hasSize(1);
        assertThat(delivered.get(0)).containsEntry("content", "{\"order\":\"D-1\"}");
        ack(delivered.get(0).get("receiptHandle"));
        // the subscriber's pull is traced by the trace batch writer
        await(() -> count("SELECT count(*) FROM t_message_trace WHERE message_id = ?", id) > 0, 10000);
        assertThat(count("SELECT count(*) FROM t_message_delay_processed WHERE id = ? AND integral = 1", String.valueOf(id))).isEqualTo(1);

        // replay of the archived message to the subscriber, body from OSS
        SingleMessageReplayTaskAddDTO replay = new SingleMessageReplayTaskAddDTO();
        replay.setPubAppKey(PUB);
        replay.setPubCode("ORDER_DELAY");
        replay.setMessageId(String.valueOf(id));
        replay.setSubAppKey(SUB);
        replay.setCreatedTime(jdbc.queryForObject("SELECT created_time FROM t_message WHERE id = ?", Date.class, id));
        assertThat(replayTaskService.addSingleMessageReplayTaskAddDTO(replay).getCode()).isEqualTo(200);
        replayTaskHandler.run();
        List<Map<String, Object>> replayed = pull(SUB, 20000);
        assertThat(replayed).hasSize(1);
        assertThat(replayed.get(0)).containsEntry("content", "{\"order\":\"D-1\"}");
        assertThat(String.valueOf(replayed.get(0).get("id"))).isNotEqualTo(String.valueOf(id));
        ack(replayed.get(0).get("receiptHandle"));
        // the completed task leaves the replay list
        await(() -> XRedisCacheUtil.ListOps.lWholeList(CacheKey.getMessageReplayTaskListKey()).stream()
            .noneMatch(t -> t.contains("\"subAppKey\":\"" + SUB + "\"")), 5000);
    }

    @Test
    void modifiedMessageReplayIsSentToTheSubscriber() throws Exception {
        long id = System.currentTimeMillis();
        String json = "{\"messageId\":" + id + ",\"pubAppKey\":\"" + PUB + "\",\"pubCode\":\"ORDER_DELAY\",\"subAppKey\":\"" + SUB
            + "\",\"content\":\"{\\\"order\\\":\\\"M-1\\\"}\",\"properties\":{\"businessNo\":\"B-M\"},\"createdTime\":" + id + "}";
        jdbc.update("INSERT INTO t_message_replay_middle_task (id, json_str, exec_flag, created_time) VALUES (?, ?, '0', NOW())", id, json);
        // ModifyMessageReplayTask runs every 5 s
        List<Map<String, Object>> replayed = pull(SUB, 20000);
        assertThat(replayed).hasSize(1);
        assertThat(replayed.get(0)).containsEntry("content", "{\"order\":\"M-1\"}");
        ack(replayed.get(0).get("receiptHandle"));
        assertThat(count("SELECT count(*) FROM t_message_replay_middle_task WHERE id = ? AND exec_flag = '1'", id)).isEqualTo(1);
        assertThat(count("SELECT count(*) FROM t_message_replay_task WHERE sub_app_key = ? AND type = '10'", SUB)).isPositive();
    }

    @Test
    void selfKafkaTopicIsPulledInTheBackgroundAndWatched() throws Exception {
        // MqMessageOnBackgroundThread: each cluster's topic into t_need_pull_message, counted per subscriber in Redis
        for (String k : List.of("", "2")) {
            ResponseEntity<String> published = post("/global/mb/v1/messages/pub/ORDER_KAFKA" + k,
                Map.of("content", "k-1", "properties", Map.of("businessNo", "B-K" + k + RUN)));
            long id = Long.parseLong(JsonPath.read(published.getBody(), "$.data"));
            await(() -> count("SELECT count(*) FROM t_need_pull_message WHERE message_id = ? AND sub_app_key = ?", id, SUB_K) == 1, 30000);
        }
        assertThat(XRedisCacheUtil.StringOps.get(KafkaRedisKey.getDbSizeKey(SUB_K))).isNotNull();
        await(() -> XRedisCacheUtil.ListOps.lSize(KafkaRedisKey.getRedisMessageKey(SUB_K)) >= 2, 10000);
        // the monitor reminds once the subscriber's backlog passes the threshold (default 20000)
        XRedisCacheUtil.StringOps.set(KafkaRedisKey.getDbSizeKey(SUB_K), "20001");
        await(() -> XRedisCacheUtil.StringOps.get(KafkaRedisKey.getMonitorRemindTimeKey(SUB_K)) != null, 15000);
    }
}
