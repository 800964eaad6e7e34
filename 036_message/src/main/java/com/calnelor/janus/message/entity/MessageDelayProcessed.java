/*
 * Maps a delayed message that has finished processing onto a row of the t_message_delay_processed
 * table, built from either a MessageDelay or a MessageDelayProcessing record. Each factory copies
 * same-named properties with Spring BeanUtils, then sets the integral flag as 1 or 0.
 */
package com.calnelor.janus.message.entity;

import com.baomidou.mybatisplus.annotation.FieldFill;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableName;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.time.Instant;

import lombok.Data;

import org.springframework.beans.BeanUtils;

@Data
@TableName("t_message_delay_processed")
@ApiModel(value = "MessageDelayProcessed对象", description = "处理完的延时消息")
public class MessageDelayProcessed implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Column names matching sendTime and messageId, for building queries without literal strings.
     */
    public static final String COL_SEND_TIME = "send_time";

    public static final String COL_MESSAGE_ID = "message_id";

    @ApiModelProperty("主键")
    private String id;

    @ApiModelProperty("消息ID")
    private Long messageId;

    @ApiModelProperty("OSS存储key")
    private String ossKey;

    @ApiModelProperty("订阅appKey")
    private String subAppKey;

    /**
     * Stored as 1 for complete data and 0 otherwise; the factories set it from the source's
     * isIntegral().
     */
    @ApiModelProperty("数据是否完整")
    private Integer integral;

    @ApiModelProperty("发送时间")
    private Instant sendTime;

    @ApiModelProperty("创建时间")
    @TableField(fill = FieldFill.INSERT)
    private Instant createdTime;

    public static MessageDelayProcessed of(MessageDelay messageDelay) {
        MessageDelayProcessed messageDelayProcessed = new MessageDelayProcessed();
        BeanUtils.copyProperties(messageDelay, messageDelayProcessed);
        // Runs after the copy so this conversion wins: true becomes 1, false becomes 0.
        messageDelayProcessed.setIntegral(messageDelay.isIntegral() ? 1 : 0);
        return messageDelayProcessed;
    }

    public static MessageDelayProcessed of(MessageDelayProcessing messageDelayProcessing) {
        MessageDelayProcessed messageDelayProcessed = new MessageDelayProcessed();
        BeanUtils.copyProperties(messageDelayProcessing, messageDelayProcessed);
        // Same conversion as the MessageDelay overload.
        messageDelayProcessed.setIntegral(messageDelayProcessing.isIntegral() ? 1 : 0);
        return messageDelayProcessed;
    }
}
