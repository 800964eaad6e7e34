package com.calnelor.janus.jjinn.service.common;

import com.calnelor.janus.jjinn.tools.CommonTools;

import java.io.InputStream;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.HttpClients;
import org.springframework.stereotype.Component;

/**
 * 发送数据至示例中台的请求工具类
 */
@Component
public class SendBtTools {

    /**
     * post json 至中台, 返回响应内容
     */
    public String sendToBt(String param, String url) {
        HttpPost httpPost = new HttpPost(url);
        String resultInfo = "";
        try {
            if (StringUtils.isNotEmpty(param)) {
                httpPost.setEntity(new StringEntity(param, "utf-8"));
            }
            httpPost.setHeader("content-type", "application/json");
            HttpClient httpClient = HttpClients.createDefault();
            HttpResponse response = httpClient.execute(httpPost);
            HttpEntity entity = response.getEntity();
            if (entity != null) {
                InputStream instreams = entity.getContent();
                resultInfo = CommonTools.convertStreamToString(instreams);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            httpPost.abort();
        }
        return resultInfo;
    }
}
