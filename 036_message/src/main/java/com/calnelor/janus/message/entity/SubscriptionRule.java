package com.calnelor.janus.message.entity;

import com.baomidou.mybatisplus.annotation.TableName;
import java.io.Serializable;
import java.time.LocalDateTime;
import lombok.Data;

/**
 * 订阅规则
 */
@Data
@TableName("t_subscription_rule")
public class SubscriptionRule implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private LocalDateTime createdTime;
    private LocalDateTime modifiedTime;
    private Integer isValid;
    private Integer isLock;
    private String creator;
    private String modifier;
    private String subscriptionTagId;
    private String ruleType;
    private String refId;
    private String remark;
}
