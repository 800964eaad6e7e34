package com.calnelor.janus.message.common.dto.admin;

import lombok.Data;

/**
 * 定时任务
 */
@Data
public class ScheduledTaskDTO {

    private String id;
    private String name;
    private String beanName;
    private Boolean useCronExpression;
    private String cronExpression;
    private Long fixedInterval;
    private String fixedIntervalUnit;
}
