/*
 * Persistent settings for one tagging step of a process set, stored in t_process_tag and reported
 * to ProcessNode callers as a TAG node. Its generated equals and hashCode include the BaseEntity
 * state as well as its own fields.
 */
package com.calnelor.janus.message.entity;

import com.baomidou.mybatisplus.annotation.TableName;
import com.calnelor.janus.message.common.dto.admin.ProcessTagDTO;
import com.calnelor.janus.message.common.enums.NodeTypeEnum;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import lombok.Data;
import lombok.EqualsAndHashCode;

import org.springframework.beans.BeanUtils;

/**
 * <p>
 * 消息打标签处理
 * </p>
 *
 */
@Data
@EqualsAndHashCode(callSuper = true)
@TableName("t_process_tag")
@ApiModel(value = "ProcessTag对象", description = "消息打标签处理")
public class ProcessTag extends BaseEntity implements ProcessNode {

    private static final long serialVersionUID = 1L;

    /**
     * Column name for processSetId in t_process_tag.
     */
    public static final String COL_PROCESS_SET_ID = "process_set_id";

    @ApiModelProperty("处理集ID")
    private String processSetId;

    @ApiModelProperty("消息处理名称")
    private String name;

    @ApiModelProperty("处理顺序(数值越小优先级越高)")
    private Integer processSeq;

    @ApiModelProperty("标签规则ID")
    private String tagRuleId;

    @ApiModelProperty("备注")
    private String remark;

    @Override
    public String getNodeType() {
        return NodeTypeEnum.TAG.getCode();
    }

    /**
     * Builds the entity by copying same-named, type-compatible properties from the DTO; anything
     * the DTO does not carry stays at its default.
     */
    public static ProcessTag of(ProcessTagDTO dto) {
        ProcessTag domain = new ProcessTag();
        BeanUtils.copyProperties(dto, domain);
        return domain;
    }

}
