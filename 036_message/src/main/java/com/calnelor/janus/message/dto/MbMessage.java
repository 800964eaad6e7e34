/*
 * A Message subtype that adds a receipt handle string, with accessors generated by Lombok @Data.
 */
package com.calnelor.janus.message.dto;

import com.calnelor.janus.message.entity.Message;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

@Data
public class MbMessage extends Message {

    @ApiModelProperty(value = "回执标记")
    private String receiptHandle;


}
