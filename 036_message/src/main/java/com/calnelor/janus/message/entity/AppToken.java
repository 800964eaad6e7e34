package com.calnelor.janus.message.entity;

import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 应用令牌
 */
@Data
@EqualsAndHashCode(callSuper = true)
@TableName("t_app_token")
public class AppToken extends BaseEntity {

    private static final long serialVersionUID = 1L;

    private String appKey;
    private String appSecret;
    private String appToken;
    private String appType;
    private String env;
    private String remark;
    private Long permitsPerSecond;
}
