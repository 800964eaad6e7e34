package com.calnelor.phoenix.pim.client;

import org.springframework.boot.web.client.RestTemplateBuilder;
import org.springframework.core.ParameterizedTypeReference;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpMethod;
import org.springframework.stereotype.Component;
import org.springframework.web.client.RestTemplate;

/**
 * 调用其他公司服务(JSON over HTTP)的公共部分; 各服务地址见 pim.client.* 配置
 */
@Component
public class PimRemoteClient {

    private final RestTemplate restTemplate;

    public PimRemoteClient(RestTemplateBuilder builder) {
        this.restTemplate = builder.build();
    }

    public <T> T post(String url, Object body, Class<T> type, Object... uriVariables) {
        return restTemplate.postForObject(url, body, type, uriVariables);
    }

    public <T> T post(String url, Object body, ParameterizedTypeReference<T> type) {
        return restTemplate.exchange(url, HttpMethod.POST, new HttpEntity<>(body), type).getBody();
    }

    public <T> T get(String url, Class<T> type, Object... uriVariables) {
        return restTemplate.getForObject(url, type, uriVariables);
    }
}
