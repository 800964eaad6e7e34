package com.calnelor.janus.jjinn.tools;

import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.HttpClients;

/**
 * http 请求工具类
 */
public class HttpTools {

    /**
     * json 报文 post
     */
    public static String sendPost(String url, String params) {
        return post(url, params, "application/json");
    }

    /**
     * 表单 post, params 形如 a=1&b=2
     */
    public static String sendPostFrom(String url, String params) {
        return post(url, params, "application/x-www-form-urlencoded");
    }

    private static String post(String url, String params, String contentType) {
        HttpPost httpPost = new HttpPost(url);
        String resultInfo = "";
        try {
            if (params != null && !params.isEmpty()) {
                httpPost.setEntity(new StringEntity(params, "utf-8"));
            }
            httpPost.setHeader("content-type", contentType);
            HttpClient httpClient = HttpClients.createDefault();
            HttpResponse response = httpClient.execute(httpPost);
            HttpEntity entity = response.getEntity();
            if (entity != null) {
                InputStream instreams = entity.getContent();
                resultInfo = CommonTools.convertStreamToString(instreams);
            }
        } catch (Exception e) {
            e.printStackTrace();
            resultInfo = "调用远程接口失败" + e.getMessage();
        } finally {
            httpPost.abort();
        }
        return resultInfo;
    }
}
