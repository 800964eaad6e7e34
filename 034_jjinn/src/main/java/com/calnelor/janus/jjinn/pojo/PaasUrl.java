package com.calnelor.janus.jjinn.pojo;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

import lombok.Data;

/**
 * 发票管家(PaaS)应用配置
 */
@Data
@Component
@ConfigurationProperties(value = "calnelor.paas")
public class PaasUrl {
    private String appId;
    private String appSecret;
    private String userId;
    private String tenantId;
}
