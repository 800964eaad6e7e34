package com.calnelor.janus.message.common.dto.sms;

import java.io.Serializable;
import java.util.Map;

import lombok.Data;

/**
 * 渠道消息
 */
@Data
public class ChannelMsgDto implements Serializable {
    private static final long serialVersionUID = 1L;
    private String templateId;
    private String content;
    private Map<String, String> params;
}
