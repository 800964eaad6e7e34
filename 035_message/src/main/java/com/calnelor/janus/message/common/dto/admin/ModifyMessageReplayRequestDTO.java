package com.calnelor.janus.message.common.dto.admin;

import java.util.Date;
import java.util.Map;
import lombok.Data;

/**
 * 修改后重放消息的请求
 */
@Data
public class ModifyMessageReplayRequestDTO {

    private Long messageId;
    private String uniqueId;
    private String pubAppKey;
    private String pubCode;
    private String subAppKey;
    private String sourceMessageId;
    private String content;
    private Map<String,String> properties;
    private String ossKey;
    private Date sentTime;
    private Date createdTime;
}
