package com.calnelor.phoenix.pim.common;


import lombok.Data;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

@Data
@Component
@ConfigurationProperties(prefix = "pim.openapi")
public class OpenapiSettings {
    private String middleUrl;
}
