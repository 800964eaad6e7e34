package com.calnelor.janus.message.entity;

import com.baomidou.mybatisplus.annotation.TableName;

import io.swagger.annotations.ApiModel;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 标签规则
 */
@TableName("t_tag_rule")
@ApiModel(value="TagRule对象", description="标签规则")
@Data
@EqualsAndHashCode(callSuper = true)
public class TagRule extends BaseEntity {

    private static final long serialVersionUID = 1L;
}
