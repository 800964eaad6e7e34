/*
 * Maps one row of t_process_filter, a filter step in a process set that points at a filter rule by
 * id. As a ProcessNode it reports its kind through getNodeType, and processSeq gives its position
 * among the set's steps. Equality here includes the inherited BaseEntity fields because callSuper
 * is true.
 */
package com.calnelor.janus.message.entity;

import com.baomidou.mybatisplus.annotation.TableName;
import com.calnelor.janus.message.common.dto.admin.ProcessFilterDTO;
import com.calnelor.janus.message.common.enums.NodeTypeEnum;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import org.springframework.beans.BeanUtils;

/**
 * <p>
 * 消息过滤处理
 * </p>
 *
 */
@Getter
@Setter
@ToString
@EqualsAndHashCode(callSuper=true)
@TableName("t_process_filter")
@ApiModel(value="ProcessFilter对象", description="消息过滤处理")
public class ProcessFilter extends BaseEntity implements ProcessNode{

    private static final long serialVersionUID=1L;

    /**
     * Always returns the FILTER code, which is computed rather than stored in a field.
     */
    @Override
    public String getNodeType() {
        return NodeTypeEnum.FILTER.getCode();
    }

    @ApiModelProperty("处理集ID")
    private String processSetId;

    @ApiModelProperty("消息处理名称")
    private String name;

    @ApiModelProperty("处理顺序(数值越小优先级越高)")
    private Integer processSeq;

    @ApiModelProperty("过滤规则ID")
    private String filterRuleId;

    @ApiModelProperty("备注")
    private String remark;

    /**
     * Copies matching DTO properties onto a new instance; the node type needs no copying since
     * getNodeType derives it.
     */
    public static ProcessFilter of(ProcessFilterDTO dto) {
        ProcessFilter domain = new ProcessFilter();
        BeanUtils.copyProperties(dto, domain);
        return domain;
    }

}
