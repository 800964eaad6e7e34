/*
 * Lists the ways a user can be authenticated; each constant pairs a display description with a
 * distinct string code from "1" to "5", read through the two getters.
 */
package com.calnelor.janus.commons.integration.platform;

public enum AuthSource {

    /**
     * 自主门户登陆
     */
    BI_LOGIN("自主门户登陆", "1"),

    /**
     * 宙斯登陆
     */
    XPLAT("宙斯登陆", "2"),

    /**
     * 小程序
     */
    WX_MINI_PROGRAM("自主门户登陆", "3"),

    /**
     * 用户中心认证
     */
    USER_CENTER("用户中心认证", "4"),

    /**
     * 内部系统认证
     */
    CALNELOR_INTERNAL("示例平台内部系统认证", "5");

    private String description;

    /**
     * Numeric-looking code kept as a String.
     */
    private String code;

    AuthSource(String description, String code) {
        this.description = description;
        this.code = code;
    }


    public String getDescription() {
        return description;
    }

    public String getCode() {
        return code;
    }
}
