package com.calnelor.janus.pubsub.sdk.utils;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * pubsub-ops 接口调用
 */
public class HttpUtil {

    private static final Logger log = LoggerFactory.getLogger(HttpUtil.class);

    private static final HttpClient CLIENT = HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(10)).build();

    /**
     * POST JSON, 返回响应体; 非 2xx 返回 null
     *
     * @param printLog 是否打印请求和响应
     */
    public String postJson(String url, String json, boolean printLog) throws Exception {
        HttpRequest request = HttpRequest.newBuilder(URI.create(url)).timeout(Duration.ofSeconds(30))
            .header("Content-Type", "application/json;charset=UTF-8")
            .POST(HttpRequest.BodyPublishers.ofString(json, StandardCharsets.UTF_8)).build();
        HttpResponse<String> response = CLIENT.send(request, HttpResponse.BodyHandlers.ofString(StandardCharsets.UTF_8));
        if (printLog) {
            log.info("post {} body {} status {} response {}", url, json, response.statusCode(), response.body());
        }
        if (response.statusCode() / 100 != 2) {
            log.warn("post {} failed, status {}", url, response.statusCode());
            return null;
        }
        return response.body();
    }
}
