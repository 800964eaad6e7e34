package com.calnelor.janus.message.portal.config;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import lombok.Data;
import org.apache.kafka.clients.consumer.ConsumerConfig;
import org.apache.kafka.common.serialization.StringDeserializer;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

/**
 * kafka 消费者默认配置, 可由 kafka.default.consumer.* 覆盖
 */
@Data
@Component
@ConfigurationProperties(prefix = "kafka.default")
public class KafkaDefaultConfig {

    private Map<String, String> consumer = new HashMap<>();

    public Properties consumerConfigs() {
        Properties props = new Properties();
        props.put(ConsumerConfig.KEY_DESERIALIZER_CLASS_CONFIG, StringDeserializer.class.getName());
        props.put(ConsumerConfig.VALUE_DESERIALIZER_CLASS_CONFIG, StringDeserializer.class.getName());
        props.put(ConsumerConfig.AUTO_OFFSET_RESET_CONFIG, "earliest");
        props.put(ConsumerConfig.ENABLE_AUTO_COMMIT_CONFIG, "true");
        props.put(ConsumerConfig.AUTO_COMMIT_INTERVAL_MS_CONFIG, "1000");
        props.putAll(consumer);
        return props;
    }
}
