package com.calnelor.janus.pubsub.sdk.utils;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.apache.commons.lang3.StringUtils;

/**
 * pubsub-ops 登录令牌: Base64(URL) 编码的 "endpoint|accessId|accessKey|instanceId|userId|subName|stsToken".
 */
public class TokenGenerator {

    private static final String SPLIT = "|";

    public static String encryptToken(String... fields) {
        return Base64.getUrlEncoder().encodeToString(String.join(SPLIT, fields).getBytes(StandardCharsets.UTF_8));
    }

    /**
     * @return 令牌各字段, 非法令牌返回 null
     */
    public static String[] decryptToken(String token) {
        if (StringUtils.isBlank(token)) {
            return null;
        }
        try {
            String text = new String(Base64.getUrlDecoder().decode(token), StandardCharsets.UTF_8);
            return text.split("\\|", -1);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
