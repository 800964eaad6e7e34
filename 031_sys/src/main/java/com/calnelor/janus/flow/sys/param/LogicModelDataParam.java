/*
 * Non-paged query with the same business-key fields as the paged variant. The required flag on
 * ext1 only documents the API, and tenantId and businessCode are hidden from the generated docs.
 * Lombok equality covers all five fields.
 */
package com.calnelor.janus.flow.sys.param;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

import java.io.Serializable;

/**
 * 模型数据查询类
 */
@ApiModel("查询参数")
@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class LogicModelDataParam implements Serializable {
    /**
     * 唯一业务主键扩展字段1
     */
    @ApiModelProperty(name = "主键1", required = true)
    private String ext1;

    /**
     * 唯一业务主键扩展字段2
     */
    @ApiModelProperty(name = "主键2", required = false)
    private String ext2;

    /**
     * 唯一业务主键扩展字段3
     */
    @ApiModelProperty(name = "主键3", required = false)
    private String ext3;

    /**
     * 租户编号
     */
    @ApiModelProperty(hidden = true)
    private String tenantId;

    /**
     * Hidden from the docs, and nothing here sets it, so it stays null unless filled.
     */
    @ApiModelProperty(hidden = true)
    private String businessCode;

}
