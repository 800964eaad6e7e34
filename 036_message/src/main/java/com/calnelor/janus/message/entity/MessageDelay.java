package com.calnelor.janus.message.entity;

import com.baomidou.mybatisplus.annotation.FieldFill;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableName;
import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;
import org.springframework.beans.BeanUtils;

import java.io.Serializable;
import java.time.Instant;

@Data
@TableName("t_message_delay")
@ApiModel(value = "MessageDelay对象", description = "延时消息")
public class MessageDelay implements Serializable {

    private static final long serialVersionUID = 1L;

    public static final String COL_SEND_TIME = "send_time";

    @ApiModelProperty("主键")
    private String id;

    @ApiModelProperty("消息ID")
    private Long messageId;

    @ApiModelProperty("OSS存储key")
    private String ossKey;

    @ApiModelProperty("订阅appKey")
    private String subAppKey;

    @ApiModelProperty("数据是否完整")
    private boolean integral;

    @ApiModelProperty("发送时间")
    private Instant sendTime;

    @ApiModelProperty("创建时间")
    @TableField(fill = FieldFill.INSERT)
    private Instant createdTime;

    public static MessageDelay of(MessageDelayProcessing messageDelayProcessing) {
        MessageDelay messageDelay = new MessageDelay();
        BeanUtils.copyProperties(messageDelayProcessing, messageDelay);
        return messageDelay;
    }
}
