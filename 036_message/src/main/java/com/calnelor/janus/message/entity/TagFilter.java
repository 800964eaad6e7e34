/*
 * Plain data record that MyBatis-Plus maps to table t_tag_filter, with Lombok generating
 * accessors, equals, hashCode and toString from all fields. Each row holds one filter condition,
 * rows nest through pid and order through sortNum.
 */
package com.calnelor.janus.message.entity;

import com.baomidou.mybatisplus.annotation.TableName;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

import java.io.Serializable;
import java.util.Date;

/**
 * <p>
 * 标签过滤表
 * </p>
 */
@Data
@ToString
@EqualsAndHashCode
@TableName("t_tag_filter")
@ApiModel(value="TagFilter对象", description="标签过滤表")
public class TagFilter implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * With no key annotation, MyBatis-Plus treats this field as the primary key because it is
     * named id.
     */
    @ApiModelProperty(value = "主键")
        private String id;

    @ApiModelProperty(value = "事件ID")
    private String tagRuleId;

    @ApiModelProperty(value = "过滤内容类型 0：属性 1：内容")
    private Integer filterContentType;

    /**
     * Held as text, so a top-level row is one whose pid equals the string "0".
     */
    @ApiModelProperty(value = "0 代表是1级  当非0的时候，这pid 对应的 过滤条件只有sort_num其他字段不需要看")
    private String pid;

    @ApiModelProperty(value = "逻辑运算符 AND OR  第一个不存在")
    private String logicalOperators;

    @ApiModelProperty(value = "运算符：>：gt； >=：gte； =：eq； <：lt； <=：lte； like：lk; between：bwe；hasAttr：attrValueChange")
    private String operator;

    @ApiModelProperty(value = "属性名称，如果是多级用 . 来表示；如：a.[b].c.[d].e  []表示为数组")
    private String attrName;

    @ApiModelProperty(value = "属性类型 long string decimal")
    private String attrType;

    /**
     * Kept as a string for every attrType, so a long 42 is stored as "42".
     */
    @ApiModelProperty(value = "属性值")
    private String attrVal;

    @ApiModelProperty(value = "排序")
    private Integer sortNum;

    /**
     * A boxed Integer, so this flag may also be null.
     */
    @ApiModelProperty(value = "是否有效")
    private Integer isValid;

    @ApiModelProperty(value = "是否锁住")
    private Integer isLock;

    @ApiModelProperty(value = "创建人")
    private String creator;

    @ApiModelProperty(value = "创建时间")
    private Date createdTime;

    @ApiModelProperty(value = "更新人")
    private String modifier;

    @ApiModelProperty(value = "更新时间")
    private Date modifiedTime;


}
