package com.calnelor.janus.message.portal.config;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

/**
 * pubsub 连接配置 (pubsub.enabled 另由 ConsumerListenerPubSubOnce 读取)
 */
@Data
@Component
@ConfigurationProperties(prefix = "pubsub")
public class PubsubProperties {

    private String env;

    private String username;

    private String password;

    private String opsUrl;

    private int opsPort;

    /**
     * 需要监听的 pubCode
     */
    private List<String> requestNames = new ArrayList<>();
}
