package com.calnelor.janus.message.common.dto.admin;

import lombok.Data;

/**
 * 打标签处理
 */
@Data
public class ProcessTagDTO {

    private String id;
    private String processSetId;
    private String name;
    private Integer processSeq;
    private String tagRuleId;
    private String remark;
}
