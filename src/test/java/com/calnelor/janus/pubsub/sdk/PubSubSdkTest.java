package com.calnelor.janus.pubsub.sdk;

import static org.assertj.core.api.Assertions.assertThat;

import com.aliyun.mq.http.MQClient;
import com.aliyun.mq.http.server.MQHttpServer;
import com.calnelor.janus.pubsub.ops.PubSubOpsServer;
import com.calnelor.janus.pubsub.sdk.msg.SealedMessage;
import com.calnelor.janus.pubsub.sdk.utils.Env;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;
import org.junit.jupiter.api.Test;

/**
 * The SDK as a library against the pubsub-ops and Aliyun MQ HTTP stand-ins: send, receive by name, ack.
 */
class PubSubSdkTest {

    @Test
    void sentMessageReachesTheListenerOfItsNameAndIsAckedOnce() throws Exception {
        // Try-with-resources closes both servers even when an assertion fails. The 2 is the
        // invisible time in seconds.
        try (MQHttpServer mq = new MQHttpServer(0, 2); PubSubOpsServer ops = new PubSubOpsServer(0, config(mq.getEndpoint()))) {
            List<SealedMessage> received = new CopyOnWriteArrayList<>();
            // The user and password match the "sdk" entries in config().
            MCFactory factory = MCFactory.getInstance("sdk", "pw", "http://127.0.0.1", ops.getPort(), Env.dev);
            // The listener acks each message itself before returning true.
            assertThat(factory.registerListener("ORDER_CREATED", message -> {
                received.add(message);
                factory.acknowlege(message);
                return true;
            }, 1, Env.dev, "*")).isTrue();
            // not subscribed: taken off the topic, acked, never handed to the listener
            assertThat(factory.sendMessage(message("ORDER_CANCELLED", "{\"order\":0}"))).isNotBlank();
            assertThat(factory.sendMessage(message("ORDER_CREATED", "{\"order\":1}"))).isNotBlank();

            long end = System.currentTimeMillis() + 20000;
            while (received.isEmpty() && System.currentTimeMillis() < end) {
                Thread.sleep(200);
            }
            Thread.sleep(4000); // past the 2 s invisible time: an unacked message would come again
            // One entry means ORDER_CANCELLED never reached the listener and ORDER_CREATED was not
            // handed out a second time.
            assertThat(received).hasSize(1);
            assertThat(received.get(0).getHeader().getRequestName()).isEqualTo("ORDER_CREATED");
            assertThat(received.get(0).getPayload().getObj()).isEqualTo("{\"order\":1}");
            assertThat(received.get(0).getHeader().getOthers()).containsEntry("businessNo", "B-1").doesNotContainKey("bigDataCompress");
            // The factory is closed before the direct consumer reads, so its listener cannot take
            // the messages.
            factory.close();

            MQClient client = new MQClient(mq.getEndpoint(), "ak", "sk");
            // An empty poll of up to 16 messages over 4 s shows that both sends were acked.
            assertThat(client.getConsumer("inst", "TOPIC_ORDER", "GID_SDK", "*").consumeMessage(16, 4)).isNullOrEmpty();
            client.close();
        }
    }

    static SealedMessage message(String name, String body) {
        return new SealedMessage(new SealedMessage.Header(null, name, Map.of("businessNo", "B-1")), new SealedMessage.Payload(body));
    }

    static Properties config(String endpoint) {
        Properties p = new Properties();
        // Map.of caps at ten pairs. Eight go here and three below, and eleven in one call would
        // not compile.
        p.putAll(Map.of("mq.endpoint", endpoint, "mq.access-id", "ak", "mq.access-key", "sk", "mq.instance-id", "inst", "users", "sdk",
            "sdk.password", "pw", "sdk.user-id", "U1", "sdk.sub-name", "GID_SDK"));
        // Both pub names share TOPIC_ORDER but only ORDER_CREATED is subscribed, so
        // ORDER_CANCELLED reaches the consumer's topic without matching a listener.
        p.putAll(Map.of("sdk.pub.ORDER_CREATED", "TOPIC_ORDER", "sdk.pub.ORDER_CANCELLED", "TOPIC_ORDER", "sdk.sub.ORDER_CREATED", "TOPIC_ORDER:*"));
        return p;
    }
}
