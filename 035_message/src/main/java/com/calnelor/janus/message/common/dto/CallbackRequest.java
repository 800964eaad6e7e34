package com.calnelor.janus.message.common.dto;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 回调请求: 消息 (id, pubCode, pubAppKey ...) 加上 REST 请求的字段
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class CallbackRequest extends RestRequest {
    private static final long serialVersionUID = 1L;
    private Long id;
    private String pubCode;
    private String pubAppKey;
    private String sourceMessageId;
    private Integer isPlayMessage;
}
