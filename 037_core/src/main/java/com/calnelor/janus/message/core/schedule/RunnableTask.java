package com.calnelor.janus.message.core.schedule;

import com.calnelor.janus.message.entity.ScheduledTask;
import com.calnelor.janus.message.entity.ScheduledTaskHistory;
import com.calnelor.janus.message.mapper.ScheduledTaskHistoryMapper;

import java.time.Instant;
import java.util.Collections;
import java.util.UUID;

import lombok.Builder;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;

/**
 * 定时任务的一次执行: 调用名为 beanName 的 TaskExecutable, 并记下执行历史.
 */
@Builder
public class RunnableTask implements Runnable {

    private static final Logger log = LoggerFactory.getLogger(RunnableTask.class);

    private final ApplicationContext applicationContext;

    private final ScheduledTaskHistoryMapper scheduledTaskHistoryMapper;

    private final ScheduledTask scheduledTask;

    @Override
    public void run() {
        ScheduledTaskHistory history = new ScheduledTaskHistory();
        history.setId(UUID.randomUUID().toString().replace("-", ""));
        history.setScheduledTaskId(scheduledTask.getId());
        history.setName(scheduledTask.getName());
        history.setBeanName(scheduledTask.getBeanName());
        history.setStartTime(Instant.now());
        try {
            applicationContext.getBean(scheduledTask.getBeanName(), TaskExecutable.class).executeTask(Collections.emptyMap());
            history.setSuccess(true);
        } catch (Exception ex) {
            log.error("scheduled task [{}] bean [{}] failed", scheduledTask.getName(), scheduledTask.getBeanName(), ex);
            history.setSuccess(false);
            history.setErrorMessage(StringUtils.abbreviate(String.valueOf(ex.getMessage()), 1000));
        }
        history.setEndTime(Instant.now());
        history.setCreatedTime(history.getEndTime());
        scheduledTaskHistoryMapper.insert(history);
    }
}
