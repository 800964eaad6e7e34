package com.calnelor.janus.message.entity;

import com.baomidou.mybatisplus.annotation.TableName;
import com.calnelor.janus.message.common.dto.admin.ScheduledTaskDTO;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;
import org.springframework.beans.BeanUtils;

import java.io.Serializable;
import java.time.Instant;

/**
 * 定时任务：按 cron 或固定间隔执行名为 beanName 的 TaskExecutable
 */
@Data
@TableName("t_scheduled_task")
public class ScheduledTask implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;

    @ApiModelProperty("任务名称")
    private String name;

    @ApiModelProperty("执行任务的bean名称")
    private String beanName;

    private Integer isValid;

    private Integer isLock;

    @ApiModelProperty("是否使用cron表达式")
    private Boolean useCronExpression;

    private String cronExpression;

    @ApiModelProperty("固定间隔")
    private Long fixedInterval;

    @ApiModelProperty("固定间隔单位 MINUTES/HOURS/DAYS")
    private String fixedIntervalUnit;

    private Instant createdTime;

    private Instant modifiedTime;

    public static ScheduledTask of(ScheduledTaskDTO dto) {
        ScheduledTask domain = new ScheduledTask();
        BeanUtils.copyProperties(dto, domain);
        return domain;
    }
}
