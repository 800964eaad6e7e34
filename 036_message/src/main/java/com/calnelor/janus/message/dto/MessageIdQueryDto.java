/*
 * Filter object for MessageDao.getMessageIdsFromTrace. It carries app keys, a pubCode, a send-time
 * window, a receipt status, two table-name strings and a list of business numbers, and @Data
 * supplies its accessors.
 */
package com.calnelor.janus.message.dto;

import com.fasterxml.jackson.annotation.JsonFormat;

import io.swagger.annotations.ApiModelProperty;

import java.util.Date;
import java.util.List;

import lombok.Data;

@Data
public class MessageIdQueryDto {

    private String pubAppKey;

    @ApiModelProperty(value = "pubCode")
    private String pubCode;

    @ApiModelProperty(value = "subAppKey")
    private String subAppKey;

    /**
     * Only endTime has the yyyy-MM-dd HH:mm:ss JsonFormat, so Jackson reads startTime with its
     * default date handling.
     */
    private Date startTime;
    /**
     * 消息发送的结束时间
     */
    @ApiModelProperty(value = "消息发送的结束时间")
    @JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "yyyy-MM-dd HH:mm:ss")
    private Date endTime;
    private Integer receiptStatus;

    private String messageTraceTabName;
    private String messageTabName;

    private List<String> businessNos;
}
