/*
 * Samples three shared thread pools every twelve seconds and stores one row per pool with its
 * sizes, active count and queue fill, tagged with the application name and host address. The
 * constructor registers the pools and builds the sampling task. afterPropertiesSet, which Spring
 * calls after injection, starts that task on a single scheduler thread. Field injection happens
 * after the constructor, so the task reads applicationName and the monitor service only when it
 * runs.
 */
package com.calnelor.janus.message.core.component;

import com.calnelor.janus.message.common.utils.ThreadPoolRemoteCallUtils;
import com.calnelor.janus.message.common.utils.ThreadPoolSubUtils;
import com.calnelor.janus.message.common.utils.ThreadPoolUtils;
import com.calnelor.janus.message.core.service.impl.ThreadPoolMonitorServiceImpl;
import com.calnelor.janus.message.core.service.impl.ThresholdConfigServiceImpl;
import com.calnelor.janus.message.entity.ThreadPoolMonitor;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service
public class ThreadPoolMonitorScheduled implements InitializingBean {

    @Value("${spring.application.name}")
    private String applicationName;

    @Autowired
    ThreadPoolMonitorServiceImpl threadPoolMonitorService;

    @Autowired
    ThresholdConfigServiceImpl configService;

    /**
     * Each key becomes the thread pool name stored in that pool's row.
     */
    Map<String, ThreadPoolExecutor> threadPollName2Executor = new HashMap<>();

    private String ip ="";
    private final ScheduledExecutorService scheduledExecutor;
    private Runnable monitor;

    public ThreadPoolMonitorScheduled() {
        // 监控3个线程池
        threadPollName2Executor.put("subThreadPool", ThreadPoolSubUtils.EXECUTOR);
        threadPollName2Executor.put("remoteCallThreadPool", ThreadPoolRemoteCallUtils.EXECUTOR);
        threadPollName2Executor.put("normalThreadPool", ThreadPoolUtils.EXECUTOR);

        // If the local host cannot be resolved, ip stays the empty string and rows are still
        // written.
        try {
            ip = InetAddress.getLocalHost().getHostAddress();
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }

        scheduledExecutor = Executors.newSingleThreadScheduledExecutor();
        // 每次运行完间隔12s再执行，以防止重复开启定时任务。
        monitor = () -> {
            try {

                // 监控3个线程池
                List<ThreadPoolMonitor> monitors = new ArrayList<>();
                threadPollName2Executor.keySet().stream().forEach(k->{
                    ThreadPoolExecutor executor = threadPollName2Executor.get(k);
                    ThreadPoolMonitor poolMonitor = new ThreadPoolMonitor();
                    poolMonitor.setAppName(applicationName);
                    poolMonitor.setIp(ip);
                    poolMonitor.setThreadPoolName(k);
                    poolMonitor.setCoreSize(executor.getCorePoolSize());
                    poolMonitor.setLargestSize(executor.getLargestPoolSize());
                    poolMonitor.setMaxSize(executor.getMaximumPoolSize());
                    poolMonitor.setActiveSize(executor.getActiveCount());
                    poolMonitor.setThreadCount(executor.getPoolSize());
                    poolMonitor.setQueueSize(executor.getQueue().size());
                    // Queue size plus remaining capacity gives the queue's bound; for an unbounded
                    // queue, remainingCapacity reports Integer.MAX_VALUE.
                    poolMonitor.setRemainingCapacity(executor.getQueue().remainingCapacity());

                    poolMonitor.setCreator("system");
                    poolMonitor.setCreatedTime(LocalDateTime.now());
                    monitors.add(poolMonitor);
                });

                // One batch insert per run, holding one row for each of the three registered
                // pools.
                threadPoolMonitorService.saveBatch(monitors);
            } catch (Exception e) {
                e.printStackTrace();
            }
        };
    }

    @Override
    public void afterPropertiesSet() throws Exception {
        // An initial delay of 0 takes the first sample as soon as the bean is ready.
        scheduledExecutor.scheduleWithFixedDelay(monitor, 0, 12, TimeUnit.SECONDS);
    }
}
