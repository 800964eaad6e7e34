/*
 * Posts a JSON string body to a caller-given URL through a new Apache HttpClient and returns the
 * response body as a String. Both methods follow the same path. Each builds the HttpPost and
 * attaches the body as UTF-8 only when it is non-empty. It then sets content-type to
 * application/json, executes the request and reads the entity through
 * CommonTools.convertStreamToString. sendToBtD also copies every entry of the given header map
 * onto the request. Any exception is printed and rethrown as IllegalStateException naming the URL,
 * and the request is aborted in finally whatever the outcome.
 */
package com.calnelor.janus.bridgehead.integration.common;

import com.calnelor.janus.bridgehead.integration.model.ConfigUrl;
import com.calnelor.janus.bridgehead.integration.tools.CommonTools;
import com.calnelor.janus.bridgehead.integration.tools.StringUtils;

import java.io.InputStream;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.HttpClients;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 发送数据至八通的请求工具类
 */
@Component
public class SendBtTools {
    private static final Logger log = LoggerFactory.getLogger(SendBtTools.class);

    @Autowired
    private ConfigUrl configUrl;

    //发送票交通基本请求，body,url都为参数的传值，返回结果都为String
    public String sendToBt(String param, String url){
        HttpPost httpPost = new HttpPost(url);
        // Stays an empty string when the response has no entity, so callers get "" rather than
        // null in that case.
        String resultInfo = "";
        try {
            if (StringUtils.isNotEmpty(param)) {
                httpPost.setEntity(new StringEntity(param, "utf-8"));
            }
            CommonTools.getData24();
            httpPost.setHeader("content-type", "application/json");  //请求的类型 json
            HttpClient httpClient = HttpClients.createDefault();
            HttpResponse response = httpClient.execute(httpPost);
            HttpEntity entity = response.getEntity();
            if (entity != null) {
                InputStream instreams = entity.getContent();
                resultInfo = CommonTools.convertStreamToString(instreams);
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new IllegalStateException("request to " + url + " failed", e);
        } finally {
            // Runs on success and failure alike; on success the body has already been read into
            // resultInfo before the abort.
            httpPost.abort();
        }
        return resultInfo;
    }

    /**
     * 低频发票同步接口
     * @param param  Body内容和字符集
     * @param url  请求的地址
     * @param header  请求头
     * @return 响应内容
     */
     public String sendToBtD(String param,String url,Map<String,String> header){
         HttpPost httpPost = new HttpPost(url);
         String resultInfo = "";
         try{
             if (StringUtils.isNotEmpty(param)){
                 httpPost.setEntity(new StringEntity(param,"utf-8"));
             }
             httpPost.setHeader("content-type","application/json");
             // Runs after content-type is set, and setHeader replaces an existing header of the
             // same name, so a content-type entry in the map wins. A null map throws here, and the
             // catch rethrows it as IllegalStateException.
             for (String key : header.keySet()){
                 httpPost.setHeader(key,header.get(key));
             }

             log.info("低频发票同步请求header",httpPost.getAllHeaders());
             HttpClient httpClient = HttpClients.createDefault();
             HttpResponse response = httpClient.execute(httpPost);
             HttpEntity entity = response.getEntity();
             if (entity != null){
                 InputStream instreams = entity.getContent();
                 resultInfo = CommonTools.convertStreamToString(instreams);
             }
         }catch (Exception e){
             e.printStackTrace();
             throw new IllegalStateException("request to " + url + " failed", e);
         }finally {
             httpPost.abort();
         }
         return  resultInfo;
     }
}
