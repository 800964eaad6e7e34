package com.calnelor.janus.message.entity;

import com.baomidou.mybatisplus.annotation.TableName;
import com.calnelor.janus.message.common.enums.NodeTypeEnum;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 敏感词处理
 */
@Data
@EqualsAndHashCode(callSuper = true)
@TableName("t_process_sensitive_word")
public class ProcessSensitiveWord extends BaseEntity implements ProcessNode {

    private static final long serialVersionUID = 1L;

    @ApiModelProperty("处理集ID")
    private String processSetId;

    @ApiModelProperty("消息处理名称")
    private String name;

    @ApiModelProperty("处理顺序(数值越小优先级越高)")
    private Integer processSeq;

    @Override
    public String getNodeType() {
        return NodeTypeEnum.SENSITIVE_WORD.getCode();
    }
}
