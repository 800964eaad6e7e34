/*
 * Bundles the parameters and results of a message count query between a publisher app and a
 * subscriber app. Lombok generates accessors, equals, hashCode and toString.
 */
package com.calnelor.janus.message.common.dto.api;

import io.swagger.annotations.ApiModelProperty;

import java.util.Date;

import javax.validation.constraints.NotNull;

import lombok.Data;

import org.springframework.format.annotation.DateTimeFormat;

@Data
public class QueryMessageCountDTO {
    private String pubAppKey;
    private String pubAppKeyName;
    private String pubCode;

    private String subAppKey;
    private String subAppKeyName;

    private Integer count;
    private Integer totalCount;

    /**
     * The not-null rules on top, startTime and endTime only take effect when a validator checks
     * this object.
     */
    @NotNull(message = "top不能为空")
    private Integer top;

    /**
     * Request text binds here in yyyy-MM-dd HH:mm:ss form.
     */
    @ApiModelProperty(value = "消息发送的开始时间")
    @NotNull(message = "消息发送的开始时间不能为空")
    @DateTimeFormat(pattern = "yyyy-MM-dd HH:mm:ss", iso = DateTimeFormat.ISO.DATE_TIME)
    private Date startTime;


    @ApiModelProperty(value = "消息发送的结束时间")
    @NotNull(message = "消息发送的结束时间不能为空")
    @DateTimeFormat(pattern = "yyyy-MM-dd HH:mm:ss", iso = DateTimeFormat.ISO.DATE_TIME)
    private Date endTime;


}
