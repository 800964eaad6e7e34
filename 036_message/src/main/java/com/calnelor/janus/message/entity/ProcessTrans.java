/*
 * Persistent settings for one transformation step of a process set, stored in t_process_trans and
 * reported as a TRANSFORMATION node. Unlike the SMS and tag entities, its generated equals and
 * hashCode ignore BaseEntity state, so two instances that differ only in inherited fields compare
 * equal.
 */
package com.calnelor.janus.message.entity;

import com.baomidou.mybatisplus.annotation.TableName;
import com.calnelor.janus.message.common.dto.admin.ProcessTranDTO;
import com.calnelor.janus.message.common.enums.NodeTypeEnum;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;

import lombok.Data;
import lombok.EqualsAndHashCode;

import org.springframework.beans.BeanUtils;

/**
 * <p>
 * 消息转换处理
 * </p>
 *
 */
@Data
@EqualsAndHashCode(callSuper = false)
@TableName("t_process_trans")
@ApiModel(value = "ProcessTrans对象", description = "消息转换处理")
public class ProcessTrans extends BaseEntity implements ProcessNode, Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Column name for processSetId in t_process_trans.
     */
    public static final String COL_PROCESS_SET_ID = "process_set_id";

    @ApiModelProperty("处理集ID")
    private String processSetId;

    @ApiModelProperty("消息处理名称")
    private String name;

    @ApiModelProperty("处理顺序(数值越小优先级越高)")
    private Integer processSeq;

    @ApiModelProperty("转换规则ID")
    private String transRuleId;

    @ApiModelProperty("备注")
    private String remark;

    @Override
    public String getNodeType() {
        return NodeTypeEnum.TRANSFORMATION.getCode();
    }

    /**
     * Copies same-named, type-compatible properties from the DTO into a new entity; anything the
     * DTO does not carry stays at its default.
     */
    public static ProcessTrans of(ProcessTranDTO dto) {
        ProcessTrans domain = new ProcessTrans();
        BeanUtils.copyProperties(dto, domain);
        return domain;
    }

}
