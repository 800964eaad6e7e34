/*
 * Sends messages through a DingTalk robot webhook. The access token and secure value are set first
 * through the setters. Each send then builds a freshly timestamped, signed URL, creates a new
 * client for it and executes the request's message. Signing and sending failures are both rethrown
 * as DingTalkException.
 */
package com.calnelor.janus.bi.entity.dingtalk;

import com.dingtalk.api.DefaultDingTalkClient;
import com.dingtalk.api.DingTalkClient;
import com.dingtalk.api.response.OapiRobotSendResponse;
import com.calnelor.janus.commons.dingtalk.exceptions.DingTalkException;
import com.calnelor.janus.bi.req.DingTalkRequest;

import java.net.URLEncoder;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.apache.tomcat.util.codec.binary.Base64;

public class DingTalkRobot {

    private String accessToken;

    private String secure;

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getSecure() {
        return secure;
    }

    public void setSecure(String secure) {
        this.secure = secure;
    }

    /**
     * Any Throwable from the client, not only API errors, is wrapped in DingTalkException with its
     * cause kept.
     */
    public OapiRobotSendResponse send(DingTalkRequest request){
        DingTalkClient client = new DefaultDingTalkClient(getRequestUrl());
        try {
            return client.execute(request.getRequest());
        } catch (Throwable throwable) {
            throw new DingTalkException("钉钉机器人发送消息异常", throwable);
        }
    }

    private String getRequestUrl(){
        Long timestamp = System.currentTimeMillis();
        try{
            // Signs the timestamp, a newline and the secure value with HMAC-SHA256 keyed by the
            // secure value; the Base64 output is URL-encoded because it can hold '+', '/' or '='.
            String stringToSign = timestamp + "\n" + secure;
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(secure.getBytes("UTF-8"), "HmacSHA256"));
            byte[] signData = mac.doFinal(stringToSign.getBytes("UTF-8"));
            String sign = URLEncoder.encode(new String(Base64.encodeBase64(signData)),"UTF-8");
            return String.format("https://oapi.dingtalk.com/robot/send?access_token=%s&timestamp=%s&sign=%s",
                    accessToken, timestamp, sign);
        }catch (Throwable t){
            throw new DingTalkException("钉钉机器人生成签名值异常", t);
        }
    }
}
