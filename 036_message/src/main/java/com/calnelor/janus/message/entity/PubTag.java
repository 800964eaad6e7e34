/*
 * Maps one row of t_pub_tag, the tags attached to a publication, to a Lombok-generated bean whose
 * equals and hashCode also compare the fields inherited from BaseEntity.
 */
package com.calnelor.janus.message.entity;

import com.baomidou.mybatisplus.annotation.TableName;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import lombok.Data;
import lombok.EqualsAndHashCode;

@TableName("t_pub_tag")
@ApiModel(value = "PubTag对象", description = "业务标签表")
@Data
@EqualsAndHashCode(callSuper = true)
public class PubTag extends BaseEntity {

    private static final long serialVersionUID = 1L;

    /**
     * This field has no API model description, unlike the other fields, so generated API docs show
     * it without a label.
     */
    private String pubId;

    /**
     * 主标签
     */
    @ApiModelProperty("主标签")
    private Boolean masterTag;

    /**
     * 追加标签
     */
    @ApiModelProperty("追加标签")
    private Boolean addTag;

    /**
     * 当标签类型为常量的时候读取这个值
     */
    @ApiModelProperty("当标签类型为常量的时候读取这个值")
    private String tag;

    /**
     * 当tagType 为提取和表达式的时候为TAG规则ID
     */
    @ApiModelProperty("当tagType 为提取和表达式的时候为TAG规则ID")
    private String tagDesc;
}
