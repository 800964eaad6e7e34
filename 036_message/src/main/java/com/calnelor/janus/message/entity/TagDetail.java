/*
 * Maps one row of table t_tag_detail through MyBatis-Plus, with Lombok generating accessors,
 * toString, equals and hashCode. Because callSuper is true, equality also compares the fields
 * inherited from BaseEntity. Each row links to a tag rule through tagRuleId, and the enum code
 * fields and date pattern sit alongside the tag key and name.
 */
package com.calnelor.janus.message.entity;

import com.baomidou.mybatisplus.annotation.TableName;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * <p>
 * 标签明细表
 * </p>
 */
@TableName("t_tag_detail")
@ApiModel(value="TagDetail对象", description="标签明细表")
@Data
@EqualsAndHashCode(callSuper = true)
public class TagDetail extends BaseEntity {

    /**
     * Java serialization checks this value, so changing it stops previously serialized instances
     * from being read back.
     */
    private static final long serialVersionUID=1L;

    /**
     * 标签规则ID
     */
    @ApiModelProperty("标签规则ID")
    private String tagRuleId;

    /**
     * 消息对应的tag key
     */
    @ApiModelProperty("消息对应的tag key")
    private String tagKey;

    /**
     * 标签名称 或 属性节点
     */
    @ApiModelProperty("标签名称 或 属性节点")
    private String tagName;

    /**
     * 标签类型 1：值；2：属性；3：枚举；
     */
    @ApiModelProperty("标签类型 1：值；2：属性；3：枚举；")
    private Integer tagType;

    /**
     * 标签为枚举的code
     */
    @ApiModelProperty("标签为枚举的code")
    private String tagCode;

    /**
     * 标签为枚举的code_val
     */
    @ApiModelProperty("标签为枚举的code_val")
    private String tagCodeVal;

    /**
     * 日期时间类型的表达式如：yyyy-MM-dd mm:HH:ss
     */
    @ApiModelProperty("日期时间类型的表达式如：yyyy-MM-dd mm:HH:ss")
    private String dateTimePattern;


}
