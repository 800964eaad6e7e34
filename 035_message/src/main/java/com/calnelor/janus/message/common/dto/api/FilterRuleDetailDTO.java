package com.calnelor.janus.message.common.dto.api;

import java.util.List;
import lombok.Data;

/**
 * 过滤规则明细(树)
 */
@Data
public class FilterRuleDetailDTO {

    private String id;
    private String pid;
    private Integer filterContentType;
    private String logicalOperators;
    private String operator;
    private String attrName;
    private String attrType;
    private String attrVal;
    private Integer sortNum;
    private String remark;
    private List<FilterRuleDetailDTO> children;
}
