/*
 * Carries one subscription callback URL setting for an app.
 */
package com.calnelor.janus.message.common.dto.admin;

/**
 *  订阅回调地址设置(服务层)
 */
public class AppConfigDTO {

    private String subCallbackUrl;

}
