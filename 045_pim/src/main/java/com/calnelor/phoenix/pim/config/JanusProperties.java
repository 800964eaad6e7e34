package com.calnelor.phoenix.pim.config;


import lombok.Data;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

@Data
@Component
@ConfigurationProperties(prefix = "janus")
public class JanusProperties {
    private String queueName;
}
