/*
 * Deletes processed delay-message records whose send time is more than 30 days before the call;
 * the arguments map is ignored.
 */
package com.calnelor.janus.message.portal.scheduler.task;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.calnelor.janus.message.core.schedule.TaskExecutable;
import com.calnelor.janus.message.entity.MessageDelayProcessed;
import com.calnelor.janus.message.mapper.MessageDelayProcessedMapper;

import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.stereotype.Component;

/**
 * 清理历史延迟消息处理记录
 */
@Component
public class CleanupSentDelayMessageTask implements TaskExecutable {

    @Resource
    private MessageDelayProcessedMapper messageDelayProcessedMapper;

    @Override
    public void executeTask(final Map<?, ?> arguments) {
        final QueryWrapper<MessageDelayProcessed> queryWrapper = new QueryWrapper<>();
        // Strictly earlier than now minus 30 days; a record sent exactly at the cutoff is kept
        // until the next run.
        queryWrapper.lt("send_time", Instant.now().minus(30, ChronoUnit.DAYS));
        messageDelayProcessedMapper.delete(queryWrapper);
    }
}
