/*
 * Builds and strips the upper-case server key made of an app key code, a "-" separator and an
 * environment name.
 */
package com.calnelor.janus.message.common.dto.admin;

public class AppTokenHandler {

	public static final String SPLIT_CHAR = "-";
    /**
     * 获取服务端Key
     *
     * @param appKeyCode 应用key
     * @param env 环境
     */
    public static String getAppKeyOfUpperCase(String appKeyCode, String env) {
        return (appKeyCode + SPLIT_CHAR + env).toUpperCase();
    }

    /**
     * Upper-cases the code and removes every "-ENV" occurrence, e.g. ("order-dev", "dev") gives
     * "ORDER".
     */
    public static String subAppKeyOfUpperCase(String appKeyCode, String env) {
        return appKeyCode.toUpperCase().replace((SPLIT_CHAR + env).toUpperCase(), "");
    }

    /**
     * Cuts the last env.length()+1 characters without comparing them, e.g. ("order-dev", "dev")
     * gives "order"; a shorter appKey throws StringIndexOutOfBoundsException.
     */
    public static String clearEnv(String appKey, String env) {
        String suffix = SPLIT_CHAR + env;
        int length = appKey.length();
        return appKey.substring(0, length - suffix.length());
    }
}
