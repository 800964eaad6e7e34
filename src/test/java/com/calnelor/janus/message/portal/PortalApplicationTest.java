package com.calnelor.janus.message.portal;

import static org.assertj.core.api.Assertions.assertThat;

import com.aliyun.mq.http.MQClient;
import com.aliyun.mq.http.model.TopicMessage;
import com.aliyun.mq.http.server.MQHttpServer;
import com.calnelor.janus.message.common.utils.JwtUtils;
import com.calnelor.janus.message.core.cache.AppKeyLocalCache;
import com.calnelor.janus.message.core.service.impl.GuavaRateLimitServiceImpl;
import com.calnelor.janus.message.portal.scheduled.ModifyMessageReplayTask;
import com.calnelor.janus.message.portal.mq.InitMQProducerAndConsumer;
import com.jayway.jsonpath.JsonPath;
import java.util.HashMap;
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
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;

/**
 * The portal from its start: MariaDB, Redis, the Aliyun MQ HTTP stand-in and an embedded Kafka. The MQ clusters,
 * topics, apps, pubs and subscriptions are rows written before the start, as an operator would.
 */
@SpringBootTest(classes = PortalApplication.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
@ActiveProfiles("portal")
class PortalApplicationTest {

    /** every row, code and topic of a run carries the run's id: runs beside each other on the same database keep apart */
    static final String RUN = "pt" + UUID.randomUUID().toString().substring(0, 6);
    static final String PUB = RUN + "-pub", SUB_ALI = RUN + "-ali", SUB_KAFKA = RUN + "-kafka", SUB_RAW = RUN + "-raw",
        SUB_T1 = RUN + "-t1", SUB_T2 = RUN + "-t2", MB = RUN + "-mb-common";
    static final String ALI_CLUSTER = RUN + "_ALI", TOPIC = RUN + "_TOPIC", KAFKA_TOPIC = RUN + "_KAFKA";
    static final EmbeddedKafkaBroker KAFKA = new EmbeddedKafkaBroker(1, false, 1, KAFKA_TOPIC);
    static MQHttpServer ALI;

    /** before the program starts: the stand-ins and the rows it loads at start */
    @DynamicPropertySource
    static void startStandInsAndSeed(DynamicPropertyRegistry registry) throws Exception {
        ALI = new MQHttpServer(0, 2);
        KAFKA.afterPropertiesSet();
        seed();
        registry.add("system.mb-common-app-key", () -> MB);
    }

    @Autowired TestRestTemplate rest;
    @Autowired JdbcTemplate jdbc;
    @Autowired StringRedisTemplate redis;
    @Autowired AppKeyLocalCache appKeyLocalCache;
    @Autowired GuavaRateLimitServiceImpl rateLimitService;
    @Autowired ModifyMessageReplayTask modifyMessageReplayTask;

    static JdbcTemplate db() {
        return new JdbcTemplate(new DriverManagerDataSource(
            "jdbc:mariadb://127.0.0.1:3306/portal?createDatabaseIfNotExist=true&allowMultiQueries=true", "root", ""));
    }

    @AfterAll
    static void removeRows() {
        for (String t : List.of("t_app_token", "t_mq_cluster", "t_mq_cluster_topic_queue", "t_pub", "t_subscription_tag",
            "t_subscription_rule", "t_tag_filter", "t_tag_detail")) {
            db().update("DELETE FROM " + t + " WHERE id LIKE ?", RUN + "%");
        }
    }

    static void seed() {
        JdbcTemplate db = db();
        new ResourceDatabasePopulator(new ClassPathResource("db/portal-schema.sql")).execute(db.getDataSource());
        for (String app : List.of(PUB, SUB_ALI, SUB_KAFKA, SUB_RAW, SUB_T1, SUB_T2, MB)) {
            db.update("INSERT INTO t_app_token (id, is_valid, is_lock, app_key, app_secret, env, permits_per_second) "
                + "VALUES (?, 1, 0, ?, 'secret', 'local', 100)", app, app);
        }
        String ali = "{\"endpoint\":\"" + ALI.getEndpoint() + "\",\"accessKey\":\"ak\",\"secretKey\":\"sk\",\"instanceId\":\"inst\"}";
        String kafka = "{\"bootstrapServers\":\"" + KAFKA.getBrokersAsString() + "\"}";
        String cluster = "INSERT INTO t_mq_cluster (id, is_valid, is_lock, code, mq_type, connection_config) VALUES (?, 1, 0, ?, ?, ?)";
        db.update(cluster, ALI_CLUSTER, ALI_CLUSTER, "ALI_ROCKET_MQ", ali);
        db.update(cluster, KAFKA_TOPIC, KAFKA_TOPIC, "SELF_KAFKA", kafka);
        String queue = "INSERT INTO t_mq_cluster_topic_queue (id, is_valid, is_lock, mq_cluster_code, name, serial_number) VALUES (?, 1, 0, ?, ?, ?)";
        db.update(queue, RUN + "-q1", ALI_CLUSTER, TOPIC, 1);
        db.update(queue, RUN + "-q2", KAFKA_TOPIC, KAFKA_TOPIC, 2);
        Object[][] pubs = {{"ORDER_ALI", PUB, ALI_CLUSTER, TOPIC}, {"ORDER_KAFKA", PUB, KAFKA_TOPIC, KAFKA_TOPIC}, {"MB_COMMON", MB, ALI_CLUSTER, TOPIC},
            {"ORDER_IDLE", PUB, ALI_CLUSTER, TOPIC}, {"ORDER_RAW", PUB, ALI_CLUSTER, TOPIC}, {"ORDER_TAG", PUB, ALI_CLUSTER, TOPIC}};
        for (Object[] p : pubs) {
            db.update("INSERT INTO t_pub (id, is_valid, is_lock, env, pub_code, app_key, mq_cluster_code, topic_name, permits_per_second, delay_msg) "
                + "VALUES (?, 1, 0, 'local', ?, ?, ?, ?, 100, 0)", RUN + "-" + p[0], p[0], p[1], p[2], p[3]);
        }
        Object[][] subs = {{"ORDER_ALI", PUB, SUB_ALI}, {"ORDER_KAFKA", PUB, SUB_KAFKA}, {"MB_COMMON", MB, MB}, {"ORDER_RAW", PUB, SUB_RAW},
            {"ORDER_TAG", PUB, SUB_T1}, {"ORDER_TAG", PUB, SUB_T2}};
        for (Object[] t : subs) {
            db.update("INSERT INTO t_subscription_tag (id, is_valid, is_lock, pub_code, pub_app_key, sub_app_key, delay_msg) VALUES (?, 1, 0, ?, ?, ?, 0)",
                t[2] + "-" + t[0], t[0], t[1], t[2]);
        }
        // SUB_T1's subscription has a tag rule: messages with property kind=a get the tag source=janus
        db.update("INSERT INTO t_subscription_rule (id, is_valid, is_lock, subscription_tag_id, rule_type, ref_id) VALUES (?, 1, 0, ?, 'TAG', ?)",
            RUN + "-r", SUB_T1 + "-ORDER_TAG", RUN + "-rule");
        db.update("INSERT INTO t_tag_filter (id, is_valid, is_lock, tag_rule_id, filter_content_type, pid, operator, attr_name, attr_type, attr_val) "
            + "VALUES (?, 1, 0, ?, 0, '0', 'eq', 'kind', 'string', 'a')", RUN + "-tf", RUN + "-rule");
        db.update("INSERT INTO t_tag_detail (id, is_valid, is_lock, tag_rule_id, tag_key, tag_name, tag_type) VALUES (?, 1, 0, ?, 'source', 'janus', 1)",
            RUN + "-td", RUN + "-rule");
    }

    static HttpHeaders token(String appKey) {
        HttpHeaders headers = new HttpHeaders();
        headers.set("mbToken", JwtUtils.generateJwtToken("local", appKey, "secret"));
        return headers;
    }

    ResponseEntity<String> publish(String appKey, String code, String content, String... property) {
        Map<String, String> properties = new HashMap<>(Map.of("businessNo", "B-" + UUID.randomUUID()));
        for (int i = 0; i < property.length; i += 2) {
            properties.put(property[i], property[i + 1]);
        }
        Map<String, Object> body = Map.of("content", content, "properties", properties);
        return rest.exchange("/global/mb/v1/messages/pub/" + code, HttpMethod.POST, new HttpEntity<>(body, token(appKey)), String.class);
    }

    List<Map<String, Object>> pull(String appKey, long millis) throws InterruptedException {
        return pull(rest, appKey, millis);
    }

    /** pulls until a message comes or the time is up; the messages as JSON maps */
    static List<Map<String, Object>> pull(TestRestTemplate rest, String appKey, long millis) throws InterruptedException {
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
        ack(rest, receiptHandle);
    }

    static void ack(TestRestTemplate rest, Object receiptHandle) {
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
        modifyMessageReplayTask.run();
        assertThat(output.getAll()).doesNotContain("修改消息后重放任务出现异常");
    }

    @Test
    void aliRocketPublishPullAck() throws Exception {
        // a token that names the app but is not signed with the app's secret is refused
        HttpHeaders forged = new HttpHeaders();
        forged.set("mbToken", JwtUtils.generateJwtToken("local", PUB, "not-the-secret"));
        assertThat(rest.exchange("/global/mb/v1/messages/pub/ORDER_ALI", HttpMethod.POST, new HttpEntity<>(
            Map.of("content", "{\"order\":\"F-1\"}", "properties", Map.of("businessNo", "B-F")), forged), String.class).getBody())
            .doesNotContain("\"code\":200");
        ResponseEntity<String> published = publish(PUB, "ORDER_ALI", "{\"order\":\"A-1\"}");
        assertThat(published.getBody()).contains("\"code\":200");
        String messageId = JsonPath.read(published.getBody(), "$.data");

        List<Map<String, Object>> first = pull(SUB_ALI, 15000);
        assertThat(first).hasSize(1);
        assertThat(first.get(0)).containsEntry("content", "{\"order\":\"A-1\"}").containsEntry("pubCode", "ORDER_ALI");
        assertThat(String.valueOf(first.get(0).get("id"))).isEqualTo(messageId);
        ack(first.get(0).get("receiptHandle"));
        Thread.sleep(3000);
        assertThat(pull(SUB_ALI, 1500)).isEmpty();
    }

    @Test
    void aMessageThatIsNoSealedMessageIsLeftOutOfThePull() throws Exception {
        MQClient client = new MQClient(ALI.getEndpoint(), "ak", "sk");
        client.getProducer("inst", TOPIC).publishMessage(new TopicMessage("not a message".getBytes(), ("MB_" + SUB_RAW).toUpperCase()));
        client.close();
        assertThat(publish(PUB, "ORDER_RAW", "{\"n\":1}").getBody()).contains("\"code\":200");

        List<Map<String, Object>> pulled = pull(SUB_RAW, 15000);
        assertThat(pulled).hasSize(1);
        assertThat(pulled.get(0)).containsEntry("content", "{\"n\":1}");
    }

    @Test
    void tagRuleTagsReachOnlyTheSubscriberWhoseRuleMadeThem() throws Exception {
        assertThat(publish(PUB, "ORDER_TAG", "{}", "kind", "a").getBody()).contains("\"code\":200");

        List<Map<String, Object>> tagged = pull(SUB_T1, 15000);
        assertThat(tagged).hasSize(1);
        assertThat((Map<String, Object>) tagged.get(0).get("properties")).containsEntry("source", "janus").containsEntry("kind", "a");
        List<Map<String, Object>> plain = pull(SUB_T2, 15000);
        assertThat(plain).hasSize(1);
        assertThat((Map<String, Object>) plain.get(0).get("properties")).containsEntry("kind", "a").doesNotContainKey("source");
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
        assertThat(publish(RUN + "-nobody", "ORDER_IDLE", "x").getBody()).contains("does NOT exist");
        assertThat(publish(SUB_ALI, "ORDER_IDLE", "x").getBody()).contains("Invalid appKey");
    }

    @Test
    void initControllerClearsAndRefreshesTheCaches() {
        rest.getForObject("/clearPub/" + PUB + "/ORDER_IDLE", String.class);
        assertThat(publish(PUB, "ORDER_IDLE", "x").getBody()).contains("Invalid appKey");
        rest.getForObject("/refreshPub/" + PUB + "/ORDER_IDLE", String.class);
        assertThat(publish(PUB, "ORDER_IDLE", "{}").getBody()).contains("\"code\":200");

        String consumerKey = String.join("#@@#", "ALI_ROCKET_MQ", ALI_CLUSTER, TOPIC, SUB_ALI).toUpperCase();
        InitMQProducerAndConsumer.MQ_CONSUMER_SUB.remove(consumerKey);
        assertThat(rest.getForObject("/refreshAll", String.class)).contains("\"code\":200");
        assertThat(InitMQProducerAndConsumer.MQ_CONSUMER_SUB).containsKey(consumerKey);
    }
}
