/*
 * Deletes scheduled-task history rows created more than 30 days before the call; the arguments map
 * is ignored.
 */
package com.calnelor.janus.message.portal.scheduler.task;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.calnelor.janus.message.core.schedule.TaskExecutable;
import com.calnelor.janus.message.entity.ScheduledTaskHistory;
import com.calnelor.janus.message.mapper.ScheduledTaskHistoryMapper;

import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.stereotype.Component;

/**
 * 清理所有定时任务执行历史
 */
@Component
public class CleanupScheduleHistoryTask implements TaskExecutable {

    @Resource
    private ScheduledTaskHistoryMapper scheduledTaskHistoryMapper;

    @Override
    public void executeTask(final Map<?, ?> arguments) {
        final QueryWrapper<ScheduledTaskHistory> queryWrapper = new QueryWrapper<>();
        // The cutoff is taken at call time and the comparison is strict, so a row created exactly
        // 30 days earlier survives this run.
        queryWrapper.lt("created_time", Instant.now().minus(30, ChronoUnit.DAYS));
        scheduledTaskHistoryMapper.delete(queryWrapper);
    }
}
