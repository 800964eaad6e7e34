package com.calnelor.janus.message.entity;

import com.baomidou.mybatisplus.annotation.TableName;
import java.io.Serializable;
import java.util.Date;
import lombok.Data;

/**
 * 消息回放任务
 */
@Data
@TableName("t_message_replay_task")
public class MessageReplayTask implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String pubCode;
    private String pubAppKey;
    private String subAppKey;
    private String type;
    private String status;
    private String execFlag;
    private Date startTime;
    private Date endTime;
    private Date sendTime;
    private Date createdTime;
    private Date modifiedTime;
    private Integer messageTotalCount;
    private Integer messageSuccCount;
}
