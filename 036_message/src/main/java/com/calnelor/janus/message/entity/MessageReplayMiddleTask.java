package com.calnelor.janus.message.entity;

import com.baomidou.mybatisplus.annotation.TableName;
import java.io.Serializable;
import java.util.Date;
import lombok.Data;

/**
 * 消息回放中间任务
 */
@Data
@TableName("t_message_replay_middle_task")
public class MessageReplayMiddleTask implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String jsonStr;
    private String execFlag;
    private Date createdTime;
    private Date modifiedTime;
}
