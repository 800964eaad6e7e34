package com.calnelor.janus.jjinn.tools;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * 申报系统接口签名
 */
public class AESUtils {

    /**
     * 签名: HmacSHA1(参数串, 密钥) 的 Base64, 再做 URL 编码以便放在地址参数里
     */
    public static String getSignature(String params, String secret) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            String signature = Base64.getEncoder().encodeToString(mac.doFinal(params.getBytes(StandardCharsets.UTF_8)));
            return URLEncoder.encode(signature, "UTF-8");
        } catch (Exception e) {
            throw new IllegalStateException("申报系统签名失败", e);
        }
    }
}
