/*
 * Provides four static helpers for blocking HTTP calls: JSON POST, form POST, JSON POST with an
 * Authorization header, and GET. Each helper builds a new default Apache HttpClient, executes the
 * request, and reads the whole response entity into a string via
 * CommonTools.convertStreamToString. The status code is never checked, so the body of any response
 * is returned as is. On an exception, the helpers return a failure message prefixed with fixed
 * Chinese text instead of throwing. Callers therefore always receive a String and must inspect its
 * content to detect failure.
 */
package com.calnelor.janus.bridgehead.integration.tools;

import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.HttpClients;

public class HttpTools {
    public static String sendPost(String url, String params) {
        HttpPost httpPost = new HttpPost(url);
        String resultInfo = "";

        try {
            // A null or empty params string sends the POST with no entity at all.
            if (params != null && !params.isEmpty()) {
                // The body is encoded as UTF-8. The entity's own text/plain type is not sent,
                // because the request already sets content-type explicitly below.
                httpPost.setEntity(new StringEntity(params, "utf-8"));
            }

            httpPost.setHeader("content-type", "application/json");
            // A new client is created on every call, so no connection pool is shared between
            // calls.
            HttpClient httpClient = HttpClients.createDefault();
            HttpResponse response = httpClient.execute(httpPost);
            HttpEntity entity = response.getEntity();
            if (entity != null) {
                InputStream instreams = entity.getContent();
                resultInfo = CommonTools.convertStreamToString(instreams);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Example: a refused connection returns the prefix followed by the exception message,
            // which can look like a normal reply.
            resultInfo = "调用远程接口失败" + e.getMessage();
            return resultInfo;
        } finally {
            // The finally block also runs after success. By then the body has already been copied
            // into resultInfo, so aborting only releases the connection.
            httpPost.abort();
        }

        return resultInfo;
    }

    /**
     * Same as sendPost except for the form content type. params must already be an encoded form
     * string such as a=1&b=2, because nothing encodes it here.
     */
    public static String sendPostFrom(String url, String params) {
        HttpPost httpPost = new HttpPost(url);
        String resultInfo = "";

        try {
            if (params != null && !params.isEmpty()) {
                httpPost.setEntity(new StringEntity(params, "utf-8"));
            }

            httpPost.setHeader("content-type", "application/x-www-form-urlencoded");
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
            return resultInfo;
        } finally {
            httpPost.abort();
        }

        return resultInfo;
    }


    public static String sendPostAuth(String url, String params,String userName,String password) {
        HttpPost httpPost = new HttpPost(url);
        String resultInfo = "";

        try {
            if (params != null && !params.isEmpty()) {
                httpPost.setEntity(new StringEntity(params, "utf-8"));
            }

            httpPost.setHeader("content-type", "application/json");
            // The header value is built by CommonTools.getBasicAuth from the given user name and
            // password.
            httpPost.setHeader("Authorization", CommonTools.getBasicAuth(userName,password));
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
            return resultInfo;
        } finally {
            httpPost.abort();
        }
        return resultInfo;
    }

    /**
     * Any query parameters must already be in url. The content-type header is set even though a
     * GET sends no body.
     */
    public static String sendGet(String url) {
        HttpGet httpGet = new HttpGet(url);
        String resultInfo = "";

        try {
            httpGet.setHeader("content-type", "application/json");
            HttpClient httpClient = HttpClients.createDefault();
            HttpResponse response = httpClient.execute(httpGet);
            HttpEntity entity = response.getEntity();
            if (entity != null) {
                InputStream instreams = entity.getContent();
                resultInfo = CommonTools.convertStreamToString(instreams);
            }
        } catch (Exception e) {
            e.printStackTrace();
            resultInfo = "调用远程接口失败" + e.getMessage();
            return resultInfo;
        } finally {
            httpGet.abort();
        }
        return resultInfo;
    }
}
