package com.calnelor.janus.message.portal;

import static org.assertj.core.api.Assertions.assertThat;

import com.aliyun.mq.http.MQClient;
import com.aliyun.mq.http.model.TopicMessage;
import com.aliyun.mq.http.server.MQHttpServer;
import com.calnelor.janus.message.common.utils.JwtUtils;
import com.calnelor.janus.message.core.cache.AppKeyLocalCache;
import com.calnelor.janus.message.core.service.impl.GuavaRateLimitServiceImpl;
import com.calnelor.janus.message.core.service.impl.RefreshCacheHistoryServiceImpl;
import com.calnelor.janus.message.portal.scheduled.ModifyMessageReplayTask;
import com.calnelor.janus.message.portal.mq.InitMQProducerAndConsumer;
import com.jayway.jsonpath.JsonPath;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.core.io.ClassPathResource;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.DriverManagerDataSource;
import org.springframework.jdbc.datasource.init.ResourceDatabasePopulator;
import org.springframework.kafka.test.EmbeddedKafkaBroker;
import org.springframework.test.context.ActiveProfiles;

/**
 * The portal from its start: MariaDB, Redis, the Aliyun MQ HTTP stand-in and an embedded Kafka. The MQ clusters,
 * topics, apps, pubs and subscriptions are rows written before the start, as an operator would.
 */
@SpringBootTest(classes = PortalApplication.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT,
    properties = "system.mb-common-app-key=pt-mb-common")
@ActiveProfiles("portal")
class PortalApplicationTest {

    static final String RUN = UUID.randomUUID().toString().substring(0, 6);
    static final String PUB = "pt-pub-" + RUN, SUB_ALI = "pt-ali-" + RUN, SUB_KAFKA = "pt-kafka-" + RUN, SUB_RAW = "pt-raw-" + RUN;
    static final String KAFKA_TOPIC = "PT_KAFKA_" + RUN, MB = "pt-mb-common";
    static final MQHttpServer ALI;
    static final EmbeddedKafkaBroker KAFKA = new EmbeddedKafkaBroker(1, false, 1, KAFKA_TOPIC);

    static {
        try {
            ALI = new MQHttpServer(0, 2);
            KAFKA.afterPropertiesSet();
            seed();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Autowired TestRestTemplate rest;
    @Autowired JdbcTemplate jdbc;
    @Autowired StringRedisTemplate redis;
    @Autowired AppKeyLocalCache appKeyLocalCache;
    @Autowired GuavaRateLimitServiceImpl rateLimitService;
    @Autowired com.calnelor.janus.message.portal.scheduled.ScheduledTask cacheReloadTask;
    @Autowired ModifyMessageReplayTask modifyMessageReplayTask;
    @Autowired RefreshCacheHistoryServiceImpl refreshCacheHistoryService;

    static JdbcTemplate db() {
        return new JdbcTemplate(new DriverManagerDataSource(
            "jdbc:mariadb://127.0.0.1:3306/portal?createDatabaseIfNotExist=true&allowMultiQueries=true", "root", ""));
    }

    @AfterAll
    static void removeRows() {
        for (String t : List.of("t_app_token", "t_mq_cluster", "t_mq_cluster_topic_queue", "t_pub", "t_subscription_tag")) {
            db().update("DELETE FROM " + t + " WHERE id LIKE 'pt-%'");
        }
    }

    static void seed() {
        JdbcTemplate db = db();
        new ResourceDatabasePopulator(new ClassPathResource("db/portal-schema.sql")).execute(db.getDataSource());
        removeRows();
        for (String app : List.of(PUB, SUB_ALI, SUB_KAFKA, SUB_RAW, MB)) {
            db.update("INSERT INTO t_app_token (id, is_valid, is_lock, app_key, app_secret, env, permits_per_second) "
                + "VALUES (?, 1, 0, ?, 'secret', 'local', 100)", "pt-" + app, app);
        }
        String ali = "{\"endpoint\":\"" + ALI.getEndpoint() + "\",\"accessKey\":\"ak\",\"secretKey\":\"sk\",\"instanceId\":\"inst\"}";
        db.update("INSERT INTO t_mq_cluster (id, is_valid, is_lock, code, mq_type, connection_config) VALUES ('pt-ali', 1, 0, 'PT_ALI', 'ALI_ROCKET_MQ', ?)", ali);
        db.update("INSERT INTO t_mq_cluster (id, is_valid, is_lock, code, mq_type, connection_config) VALUES ('pt-kafka', 1, 0, 'PT_KAFKA', 'SELF_KAFKA', ?)",
            "{\"bootstrapServers\":\"" + KAFKA.getBrokersAsString() + "\"}");
        db.update("INSERT INTO t_mq_cluster_topic_queue (id, is_valid, is_lock, mq_cluster_code, name, serial_number) VALUES ('pt-q1', 1, 0, 'PT_ALI', 'PT_TOPIC', 1)");
        db.update("INSERT INTO t_mq_cluster_topic_queue (id, is_valid, is_lock, mq_cluster_code, name, serial_number) VALUES ('pt-q2', 1, 0, 'PT_KAFKA', ?, 2)", KAFKA_TOPIC);
        Object[][] pubs = {{"pt-p1", PUB, "ORDER_ALI", "PT_ALI", "PT_TOPIC"}, {"pt-p2", PUB, "ORDER_KAFKA", "PT_KAFKA", KAFKA_TOPIC},
            {"pt-p3", MB, "MB_COMMON", "PT_ALI", "PT_TOPIC"}, {"pt-p4", PUB, "ORDER_IDLE", "PT_ALI", "PT_TOPIC"},
            {"pt-p5", PUB, "ORDER_RAW", "PT_ALI", "PT_TOPIC"}};
        for (Object[] p : pubs) {
            db.update("INSERT INTO t_pub (id, is_valid, is_lock, env, app_key, pub_code, mq_cluster_code, topic_name, permits_per_second, delay_msg) "
                + "VALUES (?, 1, 0, 'local', ?, ?, ?, ?, 100, 0)", p);
        }
        Object[][] subs = {{"pt-s1", PUB, "ORDER_ALI", SUB_ALI}, {"pt-s2", PUB, "ORDER_KAFKA", SUB_KAFKA}, {"pt-s3", MB, "MB_COMMON", MB},
            {"pt-s5", PUB, "ORDER_RAW", SUB_RAW}};
        for (Object[] s : subs) {
            db.update("INSERT INTO t_subscription_tag (id, is_valid, is_lock, pub_app_key, pub_code, sub_app_key, delay_msg) VALUES (?, 1, 0, ?, ?, ?, 0)", s);
        }
    }

    HttpHeaders token(String appKey) {
        HttpHeaders headers = new HttpHeaders();
        headers.set("mbToken", JwtUtils.generateJwtToken("local", appKey, "secret"));
        return headers;
    }

    ResponseEntity<String> publish(String appKey, String code, String content) {
        Map<String, Object> body = Map.of("content", content, "properties", Map.of("businessNo", "B-" + UUID.randomUUID()));
        return rest.exchange("/global/mb/v1/messages/pub/" + code, HttpMethod.POST, new HttpEntity<>(body, token(appKey)), String.class);
    }

    /** pulls until a message comes or the time is up; the messages as JSON maps */
    List<Map<String, Object>> pull(String appKey, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        do {
            String body = rest.exchange("/global/mb/v1/messages/pull", HttpMethod.GET, new HttpEntity<>(token(appKey)), String.class).getBody();
            List<Map<String, Object>> data = JsonPath.read(body, "$.data[*]");
            if (!data.isEmpty()) {
                return data;
            }
            Thread.sleep(400);
        } while (System.currentTimeMillis() < end);
        return List.of();
    }

    void ack(Object receiptHandle) {
        ResponseEntity<String> r = rest.exchange("/global/mb/v1/messages/ack", HttpMethod.PUT,
            new HttpEntity<>(Map.of("receiptHandles", List.of(receiptHandle))), String.class);
        assertThat(r.getBody()).contains("\"code\":200");
    }

    @Test
    @ExtendWith(OutputCaptureExtension.class)
    void startupLoadsAndScheduledJobsRunWithoutError(CapturedOutput output) throws Exception {
        // Init: caches and rate limiters from the tables
        assertThat(appKeyLocalCache.checkHashAppKey(SUB_ALI)).isTrue();
        assertThat(rateLimitService.isExists("appSub", SUB_ALI)).isTrue();
        // the pod registry and the thread-pool monitor run on their own schedule from the start
        assertThat(redis.keys("mb-pod-*")).isNotEmpty();
        long end = System.currentTimeMillis() + 15000;
        while (jdbc.queryForObject("SELECT count(*) FROM t_thread_pool_monitor WHERE created_time > now() - INTERVAL 1 MINUTE", Integer.class) == 0
            && System.currentTimeMillis() < end) {
            Thread.sleep(500);
        }
        assertThat(jdbc.queryForObject("SELECT count(*) FROM t_thread_pool_monitor WHERE created_time > now() - INTERVAL 1 MINUTE", Integer.class)).isPositive();
        cacheReloadTask.refreshLocalCache();
        refreshCacheHistoryService.removeExpiredRecords();
        modifyMessageReplayTask.run();
        assertThat(output.getAll()).doesNotContain("修改消息后重放任务出现异常");
    }

    @Test
    void aliRocketPublishPullRedeliverAck() throws Exception {
        ResponseEntity<String> published = publish(PUB, "ORDER_ALI", "{\"order\":\"A-1\"}");
        assertThat(published.getBody()).contains("\"code\":200");
        String messageId = JsonPath.read(published.getBody(), "$.data");

        List<Map<String, Object>> first = pull(SUB_ALI, 15000);
        assertThat(first).hasSize(1);
        assertThat(first.get(0)).containsEntry("content", "{\"order\":\"A-1\"}").containsEntry("pubCode", "ORDER_ALI");
        assertThat(String.valueOf(first.get(0).get("id"))).isEqualTo(messageId);
        // not acked: handed out again after the invisible time (2 s), with a new receipt handle
        List<Map<String, Object>> again = pull(SUB_ALI, 6000);
        assertThat(again).hasSize(1);
        assertThat(again.get(0).get("consumeTimes")).isEqualTo(2);
        ack(again.get(0).get("receiptHandle"));
        Thread.sleep(3000);
        assertThat(pull(SUB_ALI, 1500)).isEmpty();
    }

    @Test
    void aMessageThatIsNoSealedMessageIsLeftOutOfThePull() throws Exception {
        MQClient client = new MQClient(ALI.getEndpoint(), "ak", "sk");
        client.getProducer("inst", "PT_TOPIC").publishMessage(new TopicMessage("not a message".getBytes(), ("MB_" + SUB_RAW).toUpperCase()));
        client.close();
        assertThat(publish(PUB, "ORDER_RAW", "{\"n\":1}").getBody()).contains("\"code\":200");

        List<Map<String, Object>> pulled = pull(SUB_RAW, 15000);
        assertThat(pulled).hasSize(1);
        assertThat(pulled.get(0)).containsEntry("content", "{\"n\":1}");
    }

    @Test
    void selfKafkaPublishPullAck() throws Exception {
        assertThat(publish(PUB, "ORDER_KAFKA", "kafka body").getBody()).contains("\"code\":200");

        List<Map<String, Object>> pulled = pull(SUB_KAFKA, 60000);
        assertThat(pulled).hasSize(1);
        assertThat(pulled.get(0)).containsEntry("content", "kafka body").containsEntry("pubCode", "ORDER_KAFKA");
        ack(pulled.get(0).get("receiptHandle"));
        String thirdPartyId = (String) pulled.get(0).get("thirdPartyId");
        long end = System.currentTimeMillis() + 10000;
        while (jdbc.queryForObject("SELECT count(*) FROM t_temp_feedback_message WHERE third_party_id = ?", Integer.class, thirdPartyId) == 0
            && System.currentTimeMillis() < end) {
            Thread.sleep(300);
        }
        assertThat(jdbc.queryForObject("SELECT count(*) FROM t_temp_feedback_message WHERE third_party_id = ?", Integer.class, thirdPartyId)).isEqualTo(1);
        assertThat(pull(SUB_KAFKA, 1500)).isEmpty();
    }

    @Test
    void tokenMissingOrUnknownIsRefused() {
        ResponseEntity<String> none = rest.exchange("/global/mb/v1/messages/pull", HttpMethod.GET, HttpEntity.EMPTY, String.class);
        assertThat(none.getStatusCodeValue()).isEqualTo(500);
        assertThat(none.getBody()).contains("No message bus token");
        assertThat(publish("pt-nobody", "ORDER_IDLE", "x").getBody()).contains("does NOT exist");
        assertThat(publish(SUB_ALI, "ORDER_IDLE", "x").getBody()).contains("Invalid appKey");
    }

    @Test
    void initControllerClearsAndRefreshesTheCaches() {
        rest.getForObject("/clearPub/" + PUB + "/ORDER_IDLE", String.class);
        assertThat(publish(PUB, "ORDER_IDLE", "x").getBody()).contains("Invalid appKey");
        rest.getForObject("/refreshPub/" + PUB + "/ORDER_IDLE", String.class);
        assertThat(publish(PUB, "ORDER_IDLE", "{}").getBody()).contains("\"code\":200");

        String consumerKey = ("ALI_ROCKET_MQ#@@#PT_ALI#@@#PT_TOPIC#@@#" + SUB_ALI).toUpperCase();
        InitMQProducerAndConsumer.MQ_CONSUMER_SUB.remove(consumerKey);
        assertThat(rest.getForObject("/refreshAll", String.class)).contains("\"code\":200");
        assertThat(InitMQProducerAndConsumer.MQ_CONSUMER_SUB).containsKey(consumerKey);
    }
}
