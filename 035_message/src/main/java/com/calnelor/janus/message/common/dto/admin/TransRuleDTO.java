package com.calnelor.janus.message.common.dto.admin;

import lombok.Data;

/**
 * 转换规则查询
 */
@Data
public class TransRuleDTO {

    private String id;
    private String name;
    private String pubAppKey;
    private String pubCode;
}
