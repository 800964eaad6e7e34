package com.calnelor.janus.message.entity;

import com.baomidou.mybatisplus.annotation.TableName;
import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.io.Serializable;
import java.util.Date;

@Data
@TableName("t_message_replay_detail")
@ApiModel(value = "MessageReplayDetail对象", description = "消息回放明细")
public class MessageReplayDetail implements Serializable {

    private static final long serialVersionUID = 1L;

    @ApiModelProperty("主键")
    private String id;

    @ApiModelProperty("回放任务ID")
    private String taskId;

    @ApiModelProperty("回放生成的消息ID")
    private Long messageId;

    @ApiModelProperty("源消息ID")
    private Long sourceMessageId;

    @ApiModelProperty("源消息创建时间")
    private Date sourceMessageCreatedTime;

    @ApiModelProperty("第三方消息ID")
    private String thirdMessageId;

    @ApiModelProperty("pub的appKey")
    private String pubAppKey;

    @ApiModelProperty("pubCode")
    private String pubCode;

    @ApiModelProperty("业务唯一ID")
    private String uniqueId;

    @ApiModelProperty("OSS存储key")
    private String ossKey;

    @ApiModelProperty("状态")
    private String status;

    @ApiModelProperty("失败次数")
    private Integer failCount;

    @ApiModelProperty("备注")
    private String memo;

    private String creator;

    private Date createdTime;

    private String modifier;

    private Date modifiedTime;
}
