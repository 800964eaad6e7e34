package com.calnelor.janus.flow.sys.entity;

import com.baomidou.mybatisplus.annotation.TableName;
import com.calnelor.janus.commons.dto.BaseEntity;
import lombok.Data;

/**
 * @ClassName FlowLogicModelData
 * @Description 流程实体扩展字段信息
 */
@TableName("t_janus_flow_logic_data")
@Data
public class FlowLogicModelData extends BaseEntity {

    /**
     * 扩展信息: 租户ID
     */
    private String tenantId;

    /**
     * 扩展信息: 业务编码
     */
    private String businessCode;

    /**
     * 扩展信息: 扩展字段1.
     */
    private String ext1;

    /**
     * 扩展信息: 扩展字段2.
     */
    private String ext2;

    /**
     * 扩展信息: 扩展字段3.
     */
    private String ext3;

    /**
     * 扩展信息: 扩展字段4.
     */
    private String ext4;

    /**
     * 扩展信息: 扩展字段5.
     */
    private String ext5;

    /**
     * 扩展信息: 扩展字段6.
     */
    private String ext6;

    /**
     * 扩展信息: 扩展字段7.
     */
    private String ext7;

    /**
     * 扩展信息: 扩展字段8.
     */
    private String ext8;

    /**
     * 扩展信息: 扩展字段9.
     */
    private String ext9;

    /**
     * 扩展信息: 扩展字段10.
     */
    private String ext10;

}
