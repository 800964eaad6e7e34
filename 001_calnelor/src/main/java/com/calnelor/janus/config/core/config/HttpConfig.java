package com.calnelor.janus.config.core.config;

import lombok.Data;

/**
 * janus 网关 http 配置: 网关地址与认证串
 */
@Data
public class HttpConfig {

    private String url;

    private String authentication;
}
