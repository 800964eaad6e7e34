/*
 * Holds one condition of a message filter rule. filterRuleId ties it to its rule and pid to a
 * parent condition. sortNum places it among its siblings, and logicalOperators joins it to the
 * condition before it. The getters and setters are written out by hand. Lombok generates equality
 * and toString, and because callSuper is left at its default, equality compares only the fields
 * declared here and ignores those inherited from BaseEntity.
 */
package com.calnelor.janus.message.common.dto.admin;

import com.calnelor.janus.message.entity.BaseEntity;

import io.swagger.annotations.ApiModelProperty;
import lombok.EqualsAndHashCode;
import lombok.ToString;

@EqualsAndHashCode
@ToString
public class FilterRuleDetailDto extends BaseEntity {
    @ApiModelProperty(value = "过滤规则ID")
    private String filterRuleId;
    @ApiModelProperty(value = "过滤内容类型 0：属性 1：内容")
    private Integer filterContentType;
    /**
     * Kept as a String, so a top-level check compares against the text "0", not the number zero.
     */
    @ApiModelProperty(value = "0 代表是1级 " +
            " 当非0的时候，这pid 对应的 过滤条件只有sort_num其他字段不需要看")
    private String pid;
    /**
     * Empty or unused on the first condition of a group, since nothing precedes it.
     */
    @ApiModelProperty(value = "逻辑运算符 AND OR  第一个不存在")
    private String logicalOperators;
    /**
     * Holds the short code such as "gte" or "bwe", not the symbol.
     */
    @ApiModelProperty(value = "运算符：>：gt； >=：gte； =：eq； <：lt； <=：lte； like：lk; between：bwe；hasAttr：attrValueChange")
    private String operator;
    /**
     * Each dot steps one level into the message. For example, "a.[b].c" reads field a, then array
     * b, then field c of its elements.
     */
    @ApiModelProperty(value = "属性名称，如果是多级用 . 来表示；如：a.[b].c.[d].e" +
            "  []表示为数组")
    private String attrName;
    /**
     * Tells how attrVal, always stored as text, is parsed before comparison.
     */
    @ApiModelProperty(value = "属性类型 long string decimal")
    private String attrType;
    @ApiModelProperty(value = "属性值")
    private String attrVal;
    /**
     * Orders sibling conditions. For child conditions (pid not "0"), this is the only field that
     * matters.
     */
    @ApiModelProperty(value = "排序")
    private Integer sortNum;

    public String getFilterRuleId() {
        return filterRuleId;
    }

    public Integer getFilterContentType() {
        return filterContentType;
    }

    public String getPid() {
        return pid;
    }

    public String getLogicalOperators() {
        return logicalOperators;
    }

    public String getOperator() {
        return operator;
    }

    public String getAttrName() {
        return attrName;
    }

    public String getAttrType() {
        return attrType;
    }

    public String getAttrVal() {
        return attrVal;
    }

    public Integer getSortNum() {
        return sortNum;
    }

    public void setFilterRuleId(String filterRuleId) {
        this.filterRuleId = filterRuleId;
    }

    public void setFilterContentType(Integer filterContentType) {
        this.filterContentType = filterContentType;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public void setLogicalOperators(String logicalOperators) {
        this.logicalOperators = logicalOperators;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public void setAttrName(String attrName) {
        this.attrName = attrName;
    }

    public void setAttrType(String attrType) {
        this.attrType = attrType;
    }

    public void setAttrVal(String attrVal) {
        this.attrVal = attrVal;
    }

    public void setSortNum(Integer sortNum) {
        this.sortNum = sortNum;
    }
}
