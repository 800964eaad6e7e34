/*
 * MyBatis-Plus entity for table t_trans_rule. It holds a named transformation rule for each
 * producer appKey and business code, and is built from the admin DTO through of.
 */
package com.calnelor.janus.message.entity;

import com.baomidou.mybatisplus.annotation.TableName;
import com.calnelor.janus.message.common.dto.admin.TransRuleDTO;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import org.springframework.beans.BeanUtils;

/**
 * <p>
 * 转换规则表
 * </p>
 */
@Getter
@Setter
@ToString
@EqualsAndHashCode
@TableName("t_trans_rule")
@ApiModel(value = "TransRule对象", description = "转换规则表")
public class TransRule extends BaseEntity   implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * These column-name constants match the snake_case columns of name, pubAppKey and pubCode, for
     * query conditions that need raw column names.
     */
    public static final String COL_NAME = "name";

    public static final String COL_PUB_APP_KEY = "pub_app_key";

    public static final String COL_PUB_CODE = "pub_code";

    @ApiModelProperty(value = "转换名称")
    private String name;

    @ApiModelProperty(value = "生产者appKey")
    private String pubAppKey;

    @ApiModelProperty(value = "业务编码")
    private String pubCode;

    @ApiModelProperty(value = "转换规则")
    private String rule;

    /**
     * Creates a fresh entity and copies over each DTO property that has a matching name and a
     * compatible type. Entity properties with no counterpart in the DTO stay null.
     */
    public static TransRule of(TransRuleDTO dto){
        TransRule domain = new TransRule();
        BeanUtils.copyProperties(dto,domain);
        return domain;
    }
}
