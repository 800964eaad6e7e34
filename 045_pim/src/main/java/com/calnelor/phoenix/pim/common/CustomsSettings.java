package com.calnelor.phoenix.pim.common;

import java.util.Map;

import lombok.Data;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

@Data
@Component
@ConfigurationProperties(prefix = "pim.customs")
public class CustomsSettings {
    private Long groupId;
    private Map<String, String> map;
    private String size;
}
