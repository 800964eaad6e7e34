package com.calnelor.phoenix.pim.config;


import lombok.Data;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

@Data
@Component
@ConfigurationProperties(prefix = "pubsub")
public class PubSubProperties {
    private String address;
    private String env;
    private String password;
    private int port;
    private String username;
}
