package com.calnelor.janus.message.portal;

import static org.assertj.core.api.Assertions.assertThat;

import com.aliyun.mq.http.MQClient;
import com.aliyun.mq.http.server.MQHttpServer;
import com.calnelor.janus.message.common.utils.JwtUtils;
import com.calnelor.janus.pubsub.ops.PubSubOpsServer;
import com.calnelor.janus.pubsub.sdk.MCFactory;
import com.calnelor.janus.pubsub.sdk.msg.SealedMessage;
import com.jayway.jsonpath.JsonPath;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.core.io.ClassPathResource;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.init.ResourceDatabasePopulator;
import org.springframework.test.context.ActiveProfiles;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;

/**
 * The portal started with pubsub.enabled=true: ConsumerListenerPubSubOnce takes pubsub messages (pubsub-ops and Aliyun MQ
 * HTTP stand-ins) and distributes them to the portal's subscribers of the pub code. Rows as PortalApplicationTest's ("ps-").
 */
@SpringBootTest(classes = PortalApplication.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT, properties = {
    "system.mb-common-app-key=ps-mb-common", "pubsub.enabled=true", "pubsub.env=dev", "pubsub.username=portal", "pubsub.password=portal", "pubsub.ops-url=http://127.0.0.1"})
@ActiveProfiles("portal")
class PortalPubsubTest {

    // Six random characters keep this run's pub code, app keys and topic apart from earlier runs,
    // while the "ps-" prefix still lets cleanup find every row.
    static final String RUN = UUID.randomUUID().toString().substring(0, 6);
    // MB is the one unsuffixed key because it has to equal the system.mb-common-app-key property
    // set on the class.
    static final String CODE = "PS_ORDER_" + RUN, PUB = "ps-pub-" + RUN, SUB = "ps-sub-" + RUN, TOPIC = "PS_TOPIC_" + RUN, MB = "ps-mb-common";
    static final MQHttpServer MQ;
    static final PubSubOpsServer OPS;

    static {
        try {
            // Port 0 takes a free port. The 3 is the invisible time, in seconds, that the test
            // later waits past.
            MQ = new MQHttpServer(0, 3);
            Properties ops = new Properties();
            // Map.of takes at most ten pairs and this call uses exactly ten. The user and password
            // match pubsub.username and pubsub.password, the pub entry sends CODE to TOPIC, and
            // the sub entry reads TOPIC with every tag.
            ops.putAll(Map.of("mq.endpoint", MQ.getEndpoint(), "mq.access-id", "ak", "mq.access-key", "sk", "mq.instance-id", "inst",
                "users", "portal", "portal.password", "portal", "portal.user-id", "U1", "portal.sub-name", "GID_PORTAL",
                "portal.pub." + CODE, TOPIC, "portal.sub." + CODE, TOPIC + ":*"));
            // Both servers start in the static initializer because the dynamic property source
            // needs the ops port before the Spring context starts.
            OPS = new PubSubOpsServer(0, ops);
            // Seeding also runs before the context, so the rows exist by the time the listener
            // starts.
            seed();
        } catch (Exception e) {
            // A static initializer cannot throw checked exceptions.
            throw new IllegalStateException(e);
        }
    }

    @DynamicPropertySource
    static void pubsub(DynamicPropertyRegistry registry) {
        // The supplier is read only when the context starts, after OPS exists.
        registry.add("pubsub.ops-port", OPS::getPort);
        // The listener registers for CODE alone.
        registry.add("pubsub.request-names", () -> CODE);
    }

    @Autowired TestRestTemplate rest;

    @AfterAll
    static void removeRows() {
        // LIKE 'ps-%' limits the delete to this class's rows, including those left by an earlier
        // run.
        for (String t : List.of("t_app_token", "t_mq_cluster", "t_mq_cluster_topic_queue", "t_pub", "t_subscription_tag")) {
            PortalApplicationTest.db().update("DELETE FROM " + t + " WHERE id LIKE 'ps-%'");
        }
    }

    static void seed() {
        JdbcTemplate db = PortalApplicationTest.db();
        new ResourceDatabasePopulator(new ClassPathResource("db/portal-schema.sql")).execute(db.getDataSource());
        // Old rows go first so the fixed ids such as 'ps-ali' and 'ps-q' can be inserted again.
        removeRows();
        for (String app : List.of(PUB, SUB, MB)) { // the pub's app is of the pubsub env (pubsub.env)
            db.update("INSERT INTO t_app_token (id, is_valid, is_lock, app_key, app_secret, env, permits_per_second) "
                + "VALUES (?, 1, 0, ?, 'secret', ?, 100)", "ps-" + app, app, app.equals(PUB) ? "dev" : "local");
        }
        db.update("INSERT INTO t_mq_cluster (id, is_valid, is_lock, code, mq_type, connection_config) VALUES ('ps-ali', 1, 0, 'PS_ALI', 'ALI_ROCKET_MQ', ?)",
            "{\"endpoint\":\"" + MQ.getEndpoint() + "\",\"accessKey\":\"ak\",\"secretKey\":\"sk\",\"instanceId\":\"inst\"}");
        db.update("INSERT INTO t_mq_cluster_topic_queue (id, is_valid, is_lock, mq_cluster_code, name, serial_number) VALUES ('ps-q', 1, 0, 'PS_ALI', 'PS_MB_TOPIC', 1)");
        // Each entry is {id, app key, pub code, env}, and the arguments are rearranged to follow
        // the column order env, app_key, pub_code.
        for (Object[] p : new Object[][] {{"ps-p1", MB, "MB_COMMON", "local"}, {"ps-p2", PUB, CODE, "dev"}}) {
            db.update("INSERT INTO t_pub (id, is_valid, is_lock, env, app_key, pub_code, mq_cluster_code, topic_name, permits_per_second, delay_msg) "
                + "VALUES (?, 1, 0, ?, ?, ?, 'PS_ALI', 'PS_MB_TOPIC', 100, 0)", p[0], p[3], p[1], p[2]);
        }
        // Each entry is already in column order, so the array is passed straight in as the
        // arguments.
        for (Object[] s : new Object[][] {{"ps-s1", MB, "MB_COMMON", MB}, {"ps-s2", PUB, CODE, SUB}}) {
            db.update("INSERT INTO t_subscription_tag (id, is_valid, is_lock, pub_app_key, pub_code, sub_app_key, delay_msg) VALUES (?, 1, 0, ?, ?, ?, 0)", s);
        }
    }

    @Test
    void pubsubMessageReachesTheSubscribersAndIsAcked() throws Exception {
        // The factory gets up to 30 s to appear, and the pull loop gets 20 s beyond that.
        long end = System.currentTimeMillis() + 30000;
        MCFactory factory = null;
        while (factory == null && System.currentTimeMillis() < end) { // the listener starts in a thread of its own
            try {
                // This throws until the listener thread has created the instance.
                factory = MCFactory.getInstance();
            } catch (Exception notYet) {
                Thread.sleep(300);
            }
        }
        // over the size limit (system msg_max_size_limit, 1 MB): dropped, yet acked
        assertThat(factory.sendMessage(message("x".repeat(1048577)))).isNotBlank();
        assertThat(factory.sendMessage(message("{\"order\":\"PS-1\"}"))).isNotBlank();

        // The token is signed with env "local" and secret 'secret', the same as SUB's t_app_token
        // row.
        HttpHeaders token = new HttpHeaders();
        token.set("mbToken", JwtUtils.generateJwtToken("local", SUB, "secret"));
        List<Map<String, Object>> pulled = List.of();
        while (pulled.isEmpty() && System.currentTimeMillis() < end + 20000) {
            Thread.sleep(400);
            pulled = JsonPath.read(rest.exchange("/global/mb/v1/messages/pull", HttpMethod.GET, new HttpEntity<>(token), String.class).getBody(), "$.data[*]");
        }
        // Exactly one entry shows that the oversized message was never distributed.
        assertThat(pulled).hasSize(1);
        assertThat(pulled.get(0)).containsEntry("content", "{\"order\":\"PS-1\"}").containsEntry("pubCode", CODE);

        Thread.sleep(4000); // past the 3 s invisible time: an unacked pubsub message would be handed out again
        // The factory closes first so that its listener does not compete with the direct consumer
        // below.
        factory.close();
        MQClient client = new MQClient(MQ.getEndpoint(), "ak", "sk");
        // Up to 16 messages, polled for 4 s. An empty result means both messages, the oversized
        // one included, were acked.
        assertThat(client.getConsumer("inst", TOPIC, "GID_PORTAL", "*").consumeMessage(16, 4)).isNullOrEmpty();
        client.close();
    }

    static SealedMessage message(String body) {
        // The header's first argument is left null, and businessNo carries RUN.
        return new SealedMessage(new SealedMessage.Header(null, CODE, Map.of("businessNo", "B-" + RUN)), new SealedMessage.Payload(body));
    }
}
