package com.calnelor.janus.message.common.utils;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * 消息总线令牌 (mbToken): HS256 签名的 JWT, 声明 appKey 和 env, 以应用密钥签名.
 */
public class JwtUtils {

    private static final ObjectMapper MAPPER = new ObjectMapper();
    private static final Base64.Encoder ENCODER = Base64.getUrlEncoder().withoutPadding();
    public static final String CLAIM_APP_KEY = "appKey";
    public static final String CLAIM_ENV = "env";

    public static String generateJwtToken(String env, String appKey, String appSecret) {
        try {
            Map<String, Object> claims = new LinkedHashMap<>();
            claims.put(CLAIM_APP_KEY, appKey);
            claims.put(CLAIM_ENV, env);
            claims.put("iat", System.currentTimeMillis() / 1000);
            String unsigned = ENCODER.encodeToString("{\"alg\":\"HS256\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8)) + "."
                + ENCODER.encodeToString(MAPPER.writeValueAsBytes(claims));
            return unsigned + "." + ENCODER.encodeToString(sign(unsigned, appSecret));
        } catch (Exception e) {
            throw new IllegalStateException("generate jwt token failed", e);
        }
    }

    /**
     * @return 令牌的签名是否出自该应用密钥; 读出的声明须先经此校验才可信
     */
    public static boolean verifyJwtToken(String token, String appSecret) {
        int dot = token == null ? -1 : token.lastIndexOf('.');
        try {
            return dot > 0 && MessageDigest.isEqual(sign(token.substring(0, dot), appSecret),
                Base64.getUrlDecoder().decode(token.substring(dot + 1)));
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * @return 以应用密钥对令牌头和声明部分做的 HMAC-SHA256 签名
     */
    private static byte[] sign(String unsigned, String appSecret) throws GeneralSecurityException {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(String.valueOf(appSecret).getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        return mac.doFinal(unsigned.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * @return 令牌中的 appKey, 令牌不合法时为 null
     */
    public static String getAppKeyFromJwtToken(String token) {
        return getClaim(token, CLAIM_APP_KEY);
    }

    /**
     * @return 令牌中的 env, 令牌不合法时为 null
     */
    public static String getEnvFromJwtToken(String token) {
        return getClaim(token, CLAIM_ENV);
    }

    private static String getClaim(String token, String name) {
        String[] parts = token == null ? new String[0] : token.split("\\.");
        if (parts.length != 3) {
            return null;
        }
        try {
            JsonNode claim = MAPPER.readTree(Base64.getUrlDecoder().decode(parts[1])).get(name);
            return claim == null || claim.isNull() ? null : claim.asText();
        } catch (Exception e) {
            return null;
        }
    }
}
