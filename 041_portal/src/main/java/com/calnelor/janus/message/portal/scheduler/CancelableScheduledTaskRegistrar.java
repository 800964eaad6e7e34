package com.calnelor.janus.message.portal.scheduler;

import java.time.Duration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ScheduledFuture;

import org.springframework.beans.factory.DisposableBean;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.TaskScheduler;
import org.springframework.scheduling.support.CronTrigger;
import org.springframework.stereotype.Component;

/**
 * 可按名称取消的定时任务登记: 同名任务再次登记时先取消旧的.
 */
@Component
public class CancelableScheduledTaskRegistrar implements DisposableBean {

    private final Map<String, ScheduledFuture<?>> scheduledTasks = new ConcurrentHashMap<>();

    @Autowired
    private TaskScheduler taskScheduler;

    public void addCronTask(String name, Runnable task, String cronExpression) {
        removeTask(name);
        scheduledTasks.put(name, taskScheduler.schedule(task, new CronTrigger(cronExpression)));
    }

    public void addFixedRateTask(String name, Runnable task, long intervalMillis) {
        removeTask(name);
        scheduledTasks.put(name, taskScheduler.scheduleAtFixedRate(task, Duration.ofMillis(intervalMillis)));
    }

    public void removeTask(String name) {
        ScheduledFuture<?> future = scheduledTasks.remove(name);
        if (future != null) {
            future.cancel(false);
        }
    }

    @Override
    public void destroy() {
        scheduledTasks.keySet().forEach(this::removeTask);
    }
}
