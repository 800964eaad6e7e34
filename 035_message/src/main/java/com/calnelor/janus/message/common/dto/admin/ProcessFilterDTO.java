package com.calnelor.janus.message.common.dto.admin;

import lombok.Data;

/**
 * 过滤处理
 */
@Data
public class ProcessFilterDTO {

    private String id;
    private String processSetId;
    private String name;
    private Integer processSeq;
    private String filterRuleId;
    private String remark;
}
