package com.calnelor.janus.message.common.dto.admin;

import lombok.Data;

/**
 * 转换处理
 */
@Data
public class ProcessTranDTO {

    private String id;
    private String processSetId;
    private String name;
    private Integer processSeq;
    private String transRuleId;
    private String remark;
}
