package com.calnelor.janus.message.common.dto.admin;

import javax.validation.constraints.NotBlank;
import javax.validation.constraints.Pattern;

import lombok.Data;

/**
 * 定时任务
 */
@Data
public class ScheduledTaskDTO {

    private String id;
    private String name;
    @NotBlank(message = "beanName不能为空")
    private String beanName;
    private Boolean useCronExpression;
    private String cronExpression;
    private Long fixedInterval;
    @Pattern(regexp = "MINUTES|HOURS|DAYS", message = "fixedIntervalUnit只能是MINUTES、HOURS或DAYS")
    private String fixedIntervalUnit;
    /** 1 = 有效 (ScheduledTask.of 带入, 服务据此加入定时器) */
    private Integer isValid;
    /** 1 = 锁定 (不调度) */
    private Integer isLock;
}
