package com.calnelor.janus.message.common.dto.query;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

/**
 * 消息重放任务DTO
 *
 **/
@Data
public class QMessageReplayTaskDTO {


    /**
     * 消息类型
     */
    @ApiModelProperty(value = "pubCode")
    private String pubCode;

    /**
     * 订阅编码
     */
    @ApiModelProperty(value = "subCode")
    private String subCode;

    /**
     * 发送appKey
     */
    @ApiModelProperty(value = "pubAppKey")
    private String pubAppKey;

    /**
     * 接收appKey
     */
    @ApiModelProperty(value = "subAppKey")
    private String subAppKey;
}
