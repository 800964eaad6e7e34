package com.calnelor.janus.message.common.dto.admin;

import lombok.Data;

/**
 * 订阅规则
 */
@Data
public class SubRuleDTO {

    private String id;
    private String ruleType;
    private String refId;
    private String remark;
}
