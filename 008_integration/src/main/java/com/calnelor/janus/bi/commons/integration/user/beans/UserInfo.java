package com.calnelor.janus.bi.commons.integration.user.beans;

import com.calnelor.janus.bi.commons.integration.platform.AuthSource;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 当前请求的用户信息(BI), 字段同 janus commons 的 UserInfo, 另有登录来源
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class UserInfo extends com.calnelor.janus.commons.integration.user.beans.UserInfo {
    private AuthSource authSource;
}
