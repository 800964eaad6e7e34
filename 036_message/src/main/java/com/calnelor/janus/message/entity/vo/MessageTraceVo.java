/*
 * Read-only view of one message's trace on the platform: its ID, the third-party message ID, the
 * publisher and subscriber app keys, the publish code, the status and the two timestamps, returned
 * through the API as JSON.
 */
package com.calnelor.janus.message.entity.vo;

import com.fasterxml.jackson.annotation.JsonFormat;

import io.swagger.annotations.ApiModelProperty;

import java.util.Date;

import lombok.Data;

/**
 * 消息追踪：消息在janus平台的相关信息
 *
 */
@Data
public class MessageTraceVo {

    /**
     * Long IDs are written as JSON strings so that 64-bit values keep full precision in clients
     * that read JSON numbers as doubles.
     */
    @ApiModelProperty("ID")
    @JsonFormat(shape = JsonFormat.Shape.STRING)
    private Long id;

    @ApiModelProperty("消息ID")
    @JsonFormat(shape = JsonFormat.Shape.STRING)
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

    /**
     * The API docs label this field businessNo, but the JSON property keeps the Java name
     * uniqueId.
     */
    @ApiModelProperty("businessNo")
    private String uniqueId;

    @ApiModelProperty("生成app备注")
    private String pubAppRemark;

    @ApiModelProperty("pubcode备注")
    private String pubCodeRemark;

    /**
     * Hidden from the Swagger model docs but still serialized, as text such as 2024-01-31 08:05:09
     * in the JVM default time zone.
     */
    @ApiModelProperty(value = "消息创建时间", hidden = true)
    @JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "yyyy-MM-dd HH:mm:ss")
    private Date messageCreatedTime;

    @ApiModelProperty(value = "创建时间", hidden = true)
    @JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "yyyy-MM-dd HH:mm:ss")
    private Date createdTime;
}
