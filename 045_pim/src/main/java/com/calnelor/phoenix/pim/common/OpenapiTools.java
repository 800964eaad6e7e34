package com.calnelor.phoenix.pim.common;

import com.calnelor.phoenix.pim.client.PimRemoteClient;
import java.util.HashMap;
import java.util.Map;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.stereotype.Component;

/**
 * 开放平台与中台的访问令牌
 */
@Component
public class OpenapiTools {

    private final PimRemoteClient remote;
    private final OpenapiSettings openapiSettings;

    @Value("${pim.client.openapi-url}")
    private String openapiUrl;
    @Value("${pim.openapi.client-id:}")
    private String clientId;
    @Value("${pim.openapi.client-secret:}")
    private String clientSecret;

    public OpenapiTools(PimRemoteClient remote, OpenapiSettings openapiSettings) {
        this.remote = remote;
        this.openapiSettings = openapiSettings;
    }

    /**
     * 开放平台令牌(海关单据接口用)
     */
    public String getAccessToken() {
        return token(openapiUrl + "/oauth/token");
    }

    /**
     * 中台令牌
     */
    public String queryMiddleToken() {
        return token(openapiSettings.getMiddleUrl() + "/api/auth/token");
    }

    public HttpHeaders getHttpHeaders(String token) {
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON);
        headers.set("x-access-token", token);
        return headers;
    }

    private String token(String url) {
        Map<String, String> body = new HashMap<>();
        body.put("clientId", clientId);
        body.put("secret", clientSecret);
        Map<?, ?> response = remote.post(url, body, Map.class);
        Object token = response == null ? null : response.get("token");
        if (token == null) {
            throw new IllegalStateException("获取令牌失败: " + url + " " + response);
        }
        return token.toString();
    }
}
