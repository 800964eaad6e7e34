/*
 * Extends the overstock record entity with a statisticsRegion string, and Lombok generates its
 * accessors.
 */
package com.calnelor.janus.message.dto;

import com.calnelor.janus.message.entity.MessageOverstockRecord;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

/**
 * 消息积压量记录
 *
 */
@Data
public class MessageOverstockRecordDTO extends MessageOverstockRecord {

    @ApiModelProperty(value = "统计时间 格式 yyyy-mm-dd HH:MM")
    private String statisticsRegion;

}
