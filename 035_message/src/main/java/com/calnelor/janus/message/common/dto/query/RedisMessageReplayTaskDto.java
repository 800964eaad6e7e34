package com.calnelor.janus.message.common.dto.query;

import java.util.Date;
import lombok.Data;

/**
 * 存入Redis的回放任务
 */
@Data
public class RedisMessageReplayTaskDto {

    private String id;
    private String pubAppKey;
    private String pubCode;
    private String subAppKey;
    private Date sendTime;
}
