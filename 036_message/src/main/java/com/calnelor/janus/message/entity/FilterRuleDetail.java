/*
 * Maps one condition of a filter rule in table t_filter_rule_detail. Rows with the same
 * filterRuleId make up one rule, and pid and sortNum arrange them into levels and evaluation
 * order.
 */
package com.calnelor.janus.message.entity;

import com.baomidou.mybatisplus.annotation.TableName;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * <p>
 * 过滤规则明细表
 * </p>
 *
 */
@TableName("t_filter_rule_detail")
@ApiModel(value="FilterRuleDetail对象", description="过滤规则明细表")
@Data
@EqualsAndHashCode(callSuper = true)
public class FilterRuleDetail extends BaseEntity {

    private static final long serialVersionUID = 1L;

    @ApiModelProperty(value = "过滤规则ID")
    private String filterRuleId;

    @ApiModelProperty(value = "过滤内容类型 0：属性 1：内容")
    private Integer filterContentType;

    @ApiModelProperty(value = "0 代表是1级  当非0的时候，这pid 对应的 过滤条件只有sort_num其他字段不需要看")
    private String pid;

    /**
     * Joins this condition to the one before it in sortNum order.
     */
    @ApiModelProperty(value = "逻辑运算符 AND OR  第一个不存在")
    private String logicalOperators;

    @ApiModelProperty(value = "运算符：>：gt； >=：gte； =：eq； <：lt； <=：lte； like：lk; between：bwe；hasAttr：attrValueChange")
    private String operator;

    /**
     * For example, a.[b].c splits on dots into a, b and c, and the brackets mark b as an array.
     */
    @ApiModelProperty(value = "属性名称，如果是多级用 . 来表示；如：a.[b].c.[d].e  []表示为数组")
    private String attrName;

    /**
     * Says how the text in attrVal is to be typed when compared, so the two fields are meant to be
     * set together.
     */
    @ApiModelProperty(value = "属性类型 long string decimal")
    private String attrType;

    @ApiModelProperty(value = "属性值")
    private String attrVal;

    @ApiModelProperty(value = "排序")
    private Integer sortNum;

    @ApiModelProperty(value = "备注")
    private String remark;


}
