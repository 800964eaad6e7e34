/*
 * Sends HTTP requests through one gateway whose base URL and Authentication value come from
 * JanusUrl; the logical endpoint travels in an action header, while tenant, signature and serial
 * values become optional headers. Every call builds a fresh client and reads the whole response
 * body into a string, and each Apache-based call aborts its request in finally. The gateway POST
 * helpers turn an exception into a JSON error string with code 500, whereas the GET and DELETE
 * helpers return an empty string. No method checks the HTTP status code, so an error body is
 * returned just like a success body. sendPost alone targets a caller-given URL without gateway
 * headers.
 */
package com.calnelor.janus.jjinn.service.common;

import com.calnelor.janus.jjinn.pojo.JanusUrl;
import com.calnelor.janus.jjinn.tools.CommonTools;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.HttpClients;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * OpenApiDeal : OpenApi请求处理.
 */
@Component
public class OpenApiDeal {

    private static final Logger log = LoggerFactory.getLogger(OpenApiDeal.class);

    /**
     * Supplies the base send URL and the Authentication header value for every method except
     * sendPost.
     */
    @Autowired
    private JanusUrl janusUrl;

    /**
     * Post方式直接发送数据.
     * @param url: action
     * @param params: 参数
     * @return : 返回值
     */
    public String getSendPost(String url,String tenantId,String params,String uiaSign,String serialNo) {
        String resultInfo = "";
        log.info("调用OpenApi地址:{}，参数:{}",url, params);
        // The url argument does not change the address; all calls go to the configured send URL
        // and url only becomes the action header below.
        HttpPost httpPost = new HttpPost(janusUrl.getSendUrl());
        try {
            // Null or empty params send the POST with no body at all rather than an empty JSON
            // document.
            if (params != null && !params.isEmpty()) {
                // StringEntity encodes the text as UTF-8, matching the charset declared in
                // content-type.
                httpPost.setEntity(new StringEntity(params, "utf-8"));
            }
            httpPost.setHeader("content-type", "application/json;charset=UTF-8");
            httpPost.setHeader("Authentication",janusUrl.getAuthentication());
            httpPost.setHeader("action", url);
            httpPost.setHeader("rpcType", "http");
            httpPost.setHeader("Accept-Encoding", "deflate");
            // Blank or null optional values are left out rather than sent as empty headers.
            if(StringUtils.isNotEmpty(uiaSign)){
                httpPost.setHeader("uiaSign", uiaSign);
            }
            if(StringUtils.isNotEmpty(tenantId)){
                httpPost.setHeader("tenantId", tenantId);
            }
            if(StringUtils.isNotEmpty(serialNo)){
                httpPost.setHeader("serialNo", serialNo);
            }
            // A new default client is created per call, so no connection pool is shared between
            // requests.
            HttpClient httpClient = HttpClients.createDefault();
            HttpResponse res = httpClient.execute(httpPost);
            HttpEntity entity = res.getEntity();
            // A response without an entity leaves resultInfo as the empty string.
            if (entity != null) {
                InputStream instreams = entity.getContent();
                resultInfo = CommonTools.convertStreamToString(instreams);
            }
        }catch(Exception e){
            e.printStackTrace();
            // Any failure, from connecting to reading the stream, returns a JSON object with code
            // 500 and the exception message instead of throwing, so callers must inspect the
            // returned text.
            Map map = new HashMap();
            map.put("code",500);
            map.put("message","调用远程接口接口报错:"+e.getMessage());
            resultInfo =  CommonTools.writeMapToJson(map);
        }finally{
            // Abort runs on success and failure alike, after the body has already been read into a
            // string.
            httpPost.abort();
        }
        return resultInfo;
    }

    /**
     * sendGet : get 请求.
     * @param url: action
     * @param param: 参数
     * @return : 返回值
     */
    public String sendGet(String url,String tenantId,String param,String uiaSign,String serialNo) {
        String resultInfo = "";
        String sendUrl = janusUrl.getSendUrl();
        // param is appended raw with no separator or encoding, so it must carry its own leading
        // '?' or path; e.g. base B and '?id=7' give 'B?id=7'.
        if (StringUtils.isNotEmpty(param)) {
            sendUrl = sendUrl + param;
        }
        HttpGet httpGet = new HttpGet(sendUrl);
        try{
            httpGet.setHeader("content-type", "application/json;charset=UTF-8");
            httpGet.setHeader("Authentication", janusUrl.getAuthentication());
            httpGet.setHeader("action", url);
            httpGet.setHeader("rpcType", "http");
            httpGet.setHeader("Accept-Encoding", "deflate");
            // This GET sends the tenant as a tenantId header, while doGet sends the same value as
            // tenantCode.
            if(StringUtils.isNotEmpty(tenantId)){
                httpGet.setHeader("tenantId", tenantId);
            }
            if(StringUtils.isNotEmpty(uiaSign)){
                httpGet.setHeader("uiaSign", uiaSign);
            }
            if(StringUtils.isNotEmpty(serialNo)){
                httpGet.setHeader("serialNo", serialNo);
            }
            HttpClient httpClient = HttpClients.createDefault();
            HttpResponse res = httpClient.execute(httpGet);
            HttpEntity entity = res.getEntity();
            if (entity != null) {
                InputStream instreams = entity.getContent();
                resultInfo = CommonTools.convertStreamToString(instreams);
            }
        }catch (Exception e){
            // Failures only print a stack trace and return the empty string, which callers cannot
            // tell apart from an empty body.
            e.printStackTrace();
        } finally{
            httpGet.abort();
        }
        return resultInfo;
    }

    /**
     * doGet : get 请求.
     * @param url: action
     * @param param: 参数
     * @return : 返回值
     */
    public String doGet(String url,String tenantId,String param,String uiaSign,String serialNo) {
        String resultInfo = "";
        String sendUrl = janusUrl.getSendUrl();

        // The query string is fixed to accountType AR with serialNo as bizOrderNo; a null serialNo
        // becomes the literal text 'null' through string concatenation.
        String result = "?accountType=AR&bizOrderNo="+serialNo;

        sendUrl = sendUrl + result;

        // param follows that query, so extra parameters need a leading '&'; e.g. serialNo 'S1' and
        // '&page=2' give 'B?accountType=AR&bizOrderNo=S1&page=2'.
        if (StringUtils.isNotEmpty(param)) {
            sendUrl = sendUrl + param;
        }
        HttpGet httpGet = new HttpGet(sendUrl);
        try{
            httpGet.setHeader("content-type", "application/json;charset=UTF-8");
            httpGet.setHeader("Authentication", janusUrl.getAuthentication());
            httpGet.setHeader("action", url);
            httpGet.setHeader("rpcType", "http");
            httpGet.setHeader("Accept-Encoding", "deflate");
            if(StringUtils.isNotEmpty(tenantId)){
                // Here the tenant goes in a tenantCode header, unlike sendGet's tenantId.
                httpGet.setHeader("tenantCode", tenantId);
            }
            if(StringUtils.isNotEmpty(uiaSign)){
                httpGet.setHeader("uiaSign", uiaSign);
            }
            if(StringUtils.isNotEmpty(serialNo)){
                httpGet.setHeader("serialNo", serialNo);
            }


            // bizOrderNo and accountType are repeated as headers alongside the query string, and a
            // version header of v2 is added.
            httpGet.setHeader("bizOrderNo", serialNo);
            httpGet.setHeader("accountType", "AR");
            httpGet.setHeader("version", "v2");

            HttpClient httpClient = HttpClients.createDefault();
            HttpResponse res = httpClient.execute(httpGet);
            HttpEntity entity = res.getEntity();
            if (entity != null) {
                InputStream instreams = entity.getContent();
                resultInfo = CommonTools.convertStreamToString(instreams);
            }
        }catch (Exception e){
            // As in sendGet, failure yields the empty string.
            e.printStackTrace();
        } finally{
            httpGet.abort();
        }
        return resultInfo;
    }

    /**
     * 上传请求.
     * @param action: action
     * @param url: 路径
     * @param tenantCode: 公司
     * @param params: 参数
     * @return : 返回值
     */
    public String doSendPost(String action,String url,String tenantCode,String params,String uiaSign,String serialNo) {
        String resultInfo = "";
        log.info("调用OpenApi地址:{}，参数:{}",action, params);
        // Here the address is the base URL plus the url path, and action fills the action header,
        // so the two roles are separate arguments.
        String sendUrl = janusUrl.getSendUrl();
        if (StringUtils.isNotEmpty(url)) {
            sendUrl = sendUrl + url;
        }
        HttpPost httpPost = new HttpPost(sendUrl);
        try {
            if (params != null && !params.isEmpty()) {
                httpPost.setEntity(new StringEntity(params, "utf-8"));
            }
            httpPost.setHeader("content-type", "application/json;charset=UTF-8");
            httpPost.setHeader("Authentication", janusUrl.getAuthentication());
            httpPost.setHeader("action", action);
            httpPost.setHeader("rpcType", "http");
            httpPost.setHeader("Accept-Encoding", "deflate");
            if(StringUtils.isNotEmpty(uiaSign)){
                httpPost.setHeader("uiaSign", uiaSign);
            }
            // Tenant is sent as tenantCode, unlike getSendPostPath's tenantId header.
            if(StringUtils.isNotEmpty(tenantCode)){
                httpPost.setHeader("tenantCode", tenantCode);
            }
            if(StringUtils.isNotEmpty(serialNo)){
                httpPost.setHeader("serialNo", serialNo);
            }
            HttpClient httpClient = HttpClients.createDefault();
            HttpResponse res = httpClient.execute(httpPost);
            HttpEntity entity = res.getEntity();
            if (entity != null) {
                InputStream instreams = entity.getContent();
                resultInfo = CommonTools.convertStreamToString(instreams);
            }
        }catch(Exception e){
            // Same code-500 JSON fallback as getSendPost.
            e.printStackTrace();
            Map map = new HashMap();
            map.put("code", 500);
            map.put("message", "调用远程接口接口报错:" + e.getMessage());
            resultInfo = CommonTools.writeMapToJson(map);
        }finally{
            httpPost.abort();
        }
        return resultInfo;
    }
    /**
     * Post方式按路径发送数据.
     * @param url: action
     * @param path: 路径
     * @param params: 参数
     * @return : 返回值
     */
    public String getSendPostPath(String url,String path,String tenantId,String params,String uiaSign,String serialNo) {
        String resultInfo = "";
        log.info("调用OpenApi地址:{}，参数:{}",url, params);
        String sendUrl = janusUrl.getSendUrl();
        // Same as doSendPost except that the tenant goes out as tenantId; an empty path posts to
        // the bare base URL.
        if (StringUtils.isNotEmpty(path)) {
            sendUrl = sendUrl + path;
        }
        HttpPost httpPost = new HttpPost(sendUrl);
        try {
            if (params != null && !params.isEmpty()) {
                httpPost.setEntity(new StringEntity(params, "utf-8"));
            }
            httpPost.setHeader("content-type", "application/json;charset=UTF-8");
            httpPost.setHeader("Authentication",janusUrl.getAuthentication());
            httpPost.setHeader("action", url);
            httpPost.setHeader("rpcType", "http");
            httpPost.setHeader("Accept-Encoding", "deflate");
            if(StringUtils.isNotEmpty(uiaSign)){
                httpPost.setHeader("uiaSign", uiaSign);
            }
            if(StringUtils.isNotEmpty(tenantId)){
                httpPost.setHeader("tenantId", tenantId);
            }
            if(StringUtils.isNotEmpty(serialNo)){
                httpPost.setHeader("serialNo", serialNo);
            }
            HttpClient httpClient = HttpClients.createDefault();
            HttpResponse res = httpClient.execute(httpPost);
            HttpEntity entity = res.getEntity();
            if (entity != null) {
                InputStream instreams = entity.getContent();
                resultInfo = CommonTools.convertStreamToString(instreams);
            }
        }catch(Exception e){
            e.printStackTrace();
            Map map = new HashMap();
            map.put("code",500);
            map.put("message","调用远程接口接口报错:"+e.getMessage());
            resultInfo =  CommonTools.writeMapToJson(map);
        }finally{
            httpPost.abort();
        }
        return resultInfo;
    }

    /**
     * sendDelete : delete 方法.
     * @param url: action
     * @param id: 删除id
     * @param param: 参数
     * @return : 返回值
     */
    public String sendDelete(String url,String tenantId,String id,String param,String uiaSign,String serialNo) {
        String resultInfo = "";
        String sendUrl = janusUrl.getSendUrl();
        // param is appended raw, as in sendGet.
        if (StringUtils.isNotEmpty(param)) {
            sendUrl = sendUrl + param;
        }
        HttpDelete httpDelete = new HttpDelete(sendUrl);
        try{
            httpDelete.setHeader("content-type", "application/json;charset=UTF-8");
            httpDelete.setHeader("Authentication", janusUrl.getAuthentication());
            httpDelete.setHeader("action", url);
            httpDelete.setHeader("rpcType", "http");
            httpDelete.setHeader("Accept-Encoding", "deflate");
            if(StringUtils.isNotEmpty(tenantId)){
                httpDelete.setHeader("tenantId", tenantId);
            }
            // The id to delete travels only as a header, not in the URL.
            if(StringUtils.isNotEmpty(id)){
                httpDelete.setHeader("id", id);
            }
            if(StringUtils.isNotEmpty(uiaSign)){
                httpDelete.setHeader("uiaSign", uiaSign);
            }
            if(StringUtils.isNotEmpty(serialNo)){
                httpDelete.setHeader("serialNo", serialNo);
            }
            HttpClient httpClient = HttpClients.createDefault();
            HttpResponse res = httpClient.execute(httpDelete);
            HttpEntity entity = res.getEntity();
            if (entity != null) {
                InputStream instreams = entity.getContent();
                resultInfo = CommonTools.convertStreamToString(instreams);
            }
        }catch (Exception e){
            // Failure returns the empty string, as in the GET helpers.
            e.printStackTrace();
        } finally{
            httpDelete.abort();
        }
        return resultInfo;
    }

    /**
     * sendOkHttpDelete : delete 方法.
     * @param action: action
     * @param id: 删除id
     * @param param: 参数
     * @return : 返回值
     */
    public String sendOkHttpDelete(String action,String tenantId,String id,String param,String uiaSign,String serialNo) {
        String resultInfo = "";
        String sendUrl = janusUrl.getSendUrl();
        if (StringUtils.isNotEmpty(param)) {
            sendUrl = sendUrl + param;
        }
        try {
            // OkHttp variant of sendDelete; a new client is built on every call.
            OkHttpClient client = new OkHttpClient().newBuilder().build();
            MediaType mediaType = MediaType.parse("text/plain");
            // An empty text/plain body is attached to the DELETE request.
            RequestBody body = RequestBody.create(mediaType, "");
            // Unlike the Apache helpers, every header is added unconditionally, so all header
            // arguments must be non-null: OkHttp rejects a null header value with a
            // NullPointerException, which propagates because only IOException is caught.
            Request request = new Request.Builder().url(sendUrl).method("DELETE", body)
                    .addHeader("Accept-Encoding", "deflate")
                    .addHeader("rpcType", "http")
                    .addHeader("Authentication", janusUrl.getAuthentication())
                    .addHeader("action", action)
                    .addHeader("tenantId", tenantId)
                    .addHeader("id", id)
                    .addHeader("serialNo", serialNo)
                    .addHeader("uiaSign", uiaSign)
                    .build();
            Response response = client.newCall(request).execute();
            // string() reads the entire body and closes it; the status code is not checked.
            resultInfo = response.body().string();
        }catch (IOException e){
            e.printStackTrace();
        }
        return resultInfo;
    }

    /**
     * Posts JSON to the given full URL with no gateway headers and no charset in content-type,
     * though the entity is still encoded as UTF-8.
     */
    public String sendPost(String url, String params) {
        HttpPost httpPost = new HttpPost(url);
        String resultInfo = "";
        try {
            if (params != null && !params.isEmpty()) {
                httpPost.setEntity(new StringEntity(params, "utf-8"));
            }
            httpPost.setHeader("content-type", "application/json");
            HttpClient httpClient = HttpClients.createDefault();
            HttpResponse response = httpClient.execute(httpPost);
            HttpEntity entity = response.getEntity();
            if (entity != null) {
                InputStream instreams = entity.getContent();
                resultInfo = CommonTools.convertStreamToString(instreams);
            }
        }catch(Exception e){
            e.printStackTrace();
            // On failure the result is plain text, the error prefix plus the exception message,
            // not the JSON object the gateway helpers return.
            resultInfo = "调用远程接口接口报错:" + e.getMessage();
        }finally{
            httpPost.abort();
        }
        return resultInfo;
    }


}
