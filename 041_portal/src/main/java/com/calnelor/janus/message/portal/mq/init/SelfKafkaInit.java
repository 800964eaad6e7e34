package com.calnelor.janus.message.portal.mq.init;

import com.calnelor.apollo.utils.JacksonUtil;
import com.calnelor.janus.message.common.dto.mq.KafkaMQConnectionConfigDTO;
import com.calnelor.janus.message.common.enums.MQTypeEnum;
import com.calnelor.janus.message.portal.handler.MessageTraceInsertHandler;
import com.calnelor.janus.message.portal.mq.ConsumerSelfKafka;
import com.calnelor.janus.message.portal.mq.InitMQProducerAndConsumer;
import com.calnelor.janus.message.portal.mq.ProducerSelfKafka;
import com.calnelor.janus.message.portal.service.AckMessageService;
import com.calnelor.janus.message.portal.service.MqMessageRedisService;

import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.kafka.clients.producer.KafkaProducer;
import org.apache.kafka.clients.producer.ProducerConfig;
import org.apache.kafka.common.serialization.StringSerializer;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Component;

/**
 * 自建 kafka 的生产者和消费者: 每个topic一个生产者, 每个订阅方一个消费者.
 */
@Component
public class SelfKafkaInit implements XMQInit {

    /**
     * 每个集群连接配置一个 kafka 生产者客户端
     */
    private static final Map<String, KafkaProducer<String, String>> PRODUCERS = new ConcurrentHashMap<>();

    @Autowired
    @Lazy
    private MessageTraceInsertHandler messageTraceInsertHandler;

    @Autowired
    @Lazy
    private MqMessageRedisService mqMessageRedisService;

    @Autowired
    @Lazy
    private AckMessageService ackMessageService;

    @Override
    public String getMqType() {
        return MQTypeEnum.SELF_KAFKA.getCode();
    }

    @Override
    public void init(MqInfo mqInfo, Set<String> subOfAppKeys, Set<String> matchSubAppKeys) {
        KafkaMQConnectionConfigDTO config = JacksonUtil.getInstance().fromJson(mqInfo.getConnectionConfig(), KafkaMQConnectionConfigDTO.class);
        KafkaProducer<String, String> kafkaProducer = PRODUCERS.computeIfAbsent(mqInfo.getConnectionConfig(), k -> new KafkaProducer<>(producerConfigs(config)));

        ProducerSelfKafka producer = new ProducerSelfKafka(kafkaProducer, mqInfo);
        producer.setMessageTraceInsertHandler(messageTraceInsertHandler);
        InitMQProducerAndConsumer.MQ_PRODUCER_SUB.put(producer.getProducerKey(), producer);

        for (String subAppKey : matchSubAppKeys) {
            MqInfo subMqInfo = new MqInfo(mqInfo.getMqType(), mqInfo.getMqClusterCode(), mqInfo.getConnectionConfig(), mqInfo.getTopicName(),
                mqInfo.getTopicOfSerialNumber());
            subMqInfo.setSubAppKey(subAppKey);
            ConsumerSelfKafka consumer = new ConsumerSelfKafka(subMqInfo, mqMessageRedisService, ackMessageService);
            consumer.setMessageTraceInsertHandler(messageTraceInsertHandler);
            InitMQProducerAndConsumer.MQ_CONSUMER_SUB.put(consumer.getConsumerKey(), consumer);
        }
    }

    private Properties producerConfigs(KafkaMQConnectionConfigDTO config) {
        Properties props = new Properties();
        props.put(ProducerConfig.BOOTSTRAP_SERVERS_CONFIG, config.getBootstrapServers());
        props.put(ProducerConfig.KEY_SERIALIZER_CLASS_CONFIG, StringSerializer.class.getName());
        props.put(ProducerConfig.VALUE_SERIALIZER_CLASS_CONFIG, StringSerializer.class.getName());
        putIfNotNull(props, ProducerConfig.ACKS_CONFIG, config.getAcks());
        putIfNotNull(props, ProducerConfig.RETRIES_CONFIG, config.getRetries());
        putIfNotNull(props, ProducerConfig.BATCH_SIZE_CONFIG, config.getBatchSize());
        putIfNotNull(props, ProducerConfig.LINGER_MS_CONFIG, config.getLingerMs());
        putIfNotNull(props, ProducerConfig.BUFFER_MEMORY_CONFIG, config.getBufferMemory());
        putIfNotNull(props, ProducerConfig.MAX_BLOCK_MS_CONFIG, config.getMaxBlockMs());
        return props;
    }

    private static void putIfNotNull(Properties props, String key, Object value) {
        if (value != null) {
            props.put(key, String.valueOf(value));
        }
    }
}
