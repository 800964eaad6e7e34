package com.calnelor.janus.message.common.dto.query;

import lombok.Data;

/**
 * 过滤规则查询
 */
@Data
public class QFilterRuleDTO {

    private String id;
    private String name;
    private String appKey;
    private String pubCode;
}
