/*
 * Describes one datasource instance row, mapped to its table through MyBatis-Plus and documented
 * for Swagger, with Lombok generating accessors, equals, hashCode and toString.
 */
package com.calnelor.janus.bi.entity.datasource;

import com.baomidou.mybatisplus.annotation.TableName;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

import java.io.Serializable;
import java.time.LocalDateTime;

/**
 * Every field gets a public getter and setter, and equals and hashCode compare all fields.
 */
@Data
@TableName("bi_worker_02_datasource_instance")
@ApiModel(value = "DatasourceInstance对象", description = "数据源实例")
public class DatasourceInstance implements Serializable {

    /**
     * A fixed version id keeps Java serialization compatible when fields change.
     */
    private static final long serialVersionUID = -6603083247971724722L;

    @ApiModelProperty(value = "数据源实例主键")
    private String idDatasourceInstance;

    @ApiModelProperty(value = "数据源实例名称")
    private String name;

    @ApiModelProperty(value = "数据源类型")
    private String type;

    @ApiModelProperty(value = "jdbc类型")
    private String jdbcType;

    @ApiModelProperty(value = "上传者")
    private String creator;

    /**
     * LocalDateTime carries no time zone.
     */
    @ApiModelProperty(value = "更新时间")
    private LocalDateTime lastUpdatedTime;

    @ApiModelProperty(value = "所属平台")
    private String belongPlatform;

    @ApiModelProperty(value = "所属集团")
    private String belongTenant;

    /**
     * A boxed Integer, so it may be null when unset.
     */
    @ApiModelProperty(value = "是否可用")
    private Integer available;


}
