package com.calnelor.janus.message.entity;

import com.baomidou.mybatisplus.annotation.TableName;
import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.io.Serializable;
import java.time.Instant;
import java.util.Date;

@Data
@TableName("t_message_trace")
@ApiModel(value = "MessageTrace对象", description = "消息追踪")
public class MessageTrace implements Serializable {

    private static final long serialVersionUID = 1L;

    @ApiModelProperty("ID")
    private Long id;

    @ApiModelProperty("消息ID")
    private Long messageId;

    @ApiModelProperty("第三方消息ID")
    private String thirdMessageId;

    @ApiModelProperty("订阅者appKey")
    private String subAppKey;

    @ApiModelProperty("生产者appKey")
    private String pubAppKey;

    @ApiModelProperty("pubCode")
    private String pubCode;

    @ApiModelProperty("状态")
    private Integer status;

    @ApiModelProperty("创建时间")
    private Date createdTime;

    public void setCreatedTime(Date createdTime) {
        this.createdTime = createdTime;
    }

    public void setCreatedTime(Instant createdTime) {
        this.createdTime = createdTime == null ? null : Date.from(createdTime);
    }

    public static MessageTrace createMessageTrace(Message message, String subAppKey, Integer status) {
        MessageTrace trace = new MessageTrace();
        trace.setMessageId(message.getId());
        trace.setThirdMessageId(message.getThirdMessageId());
        trace.setPubAppKey(message.getPubAppKey());
        trace.setPubCode(message.getPubCode());
        trace.setSubAppKey(subAppKey);
        trace.setStatus(status);
        trace.setCreatedTime(new Date());
        return trace;
    }
}
