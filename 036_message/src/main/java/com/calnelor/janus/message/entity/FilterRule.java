package com.calnelor.janus.message.entity;

import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 过滤规则
 */
@Data
@EqualsAndHashCode(callSuper = true)
@TableName("t_filter_rule")
public class FilterRule extends BaseEntity {

    private static final long serialVersionUID = 1L;

    private String name;
    private String appKey;
    private String pubCode;
}
