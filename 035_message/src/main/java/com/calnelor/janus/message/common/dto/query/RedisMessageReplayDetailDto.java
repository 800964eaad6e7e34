package com.calnelor.janus.message.common.dto.query;

import java.util.Date;
import lombok.Data;

/**
 * 存入Redis的回放明细
 */
@Data
public class RedisMessageReplayDetailDto {

    private String id;
    private String taskId;
    private Long messageId;
    private Long sourceMessageId;
    private Date sourceMessageCreatedTime;
    private String thirdMessageId;
    private String pubAppKey;
    private String pubCode;
    private String uniqueId;
    private String ossKey;
    private String status;
    private Integer failCount;
    private String memo;
    private String creator;
    private Date createdTime;
    private String modifier;
    private Date modifiedTime;
}
