package com.calnelor.janus.message.entity;

import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;

import java.io.Serializable;
import java.time.Instant;

/**
 * 定时任务执行历史
 */
@Data
@TableName("t_scheduled_task_history")
public class ScheduledTaskHistory implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;

    private String scheduledTaskId;

    private String name;

    private String beanName;

    /** 是否执行成功 */
    private Boolean success;

    private String errorMessage;

    private Instant startTime;

    private Instant endTime;

    private Instant createdTime;
}
