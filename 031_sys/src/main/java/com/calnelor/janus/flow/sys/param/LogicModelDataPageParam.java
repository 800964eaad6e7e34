/*
 * Paged query carrying up to three business-key extension fields plus the inherited paging fields.
 * The required flag on ext1 only documents the API, and nothing here checks it. Equality skips the
 * PageParam fields, so two queries for ext1 "A" on pages 1 and 2 count as equal.
 */
package com.calnelor.janus.flow.sys.param;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.calnelor.janus.commons.param.PageParam;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import lombok.Data;
import lombok.EqualsAndHashCode;

import java.io.Serializable;

/**
 * 模型数据查询类
 */
@ApiModel("查询参数")
@Data
@EqualsAndHashCode(callSuper = false)
@JsonIgnoreProperties(ignoreUnknown = true)
public class LogicModelDataPageParam extends PageParam implements Serializable {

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
    @ApiModelProperty(hidden = true, required = false)
    private String tenantId;

    /**
     * Like tenantId, this is hidden from the generated docs and unconstrained here, so it may
     * arrive null.
     */
    @ApiModelProperty(hidden = true, required = false)
    private String businessCode;

}
