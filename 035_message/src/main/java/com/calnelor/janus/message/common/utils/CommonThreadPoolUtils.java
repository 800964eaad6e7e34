package com.calnelor.janus.message.common.utils;

import com.google.common.util.concurrent.ThreadFactoryBuilder;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 自建 kafka 后台处理的线程池
 */
public class CommonThreadPoolUtils {

    /**
     * 每个 topic 两个常驻拉取线程 (入库、入 redis)
     */
    public static final ThreadPoolExecutor PullKafkaMessage = new ThreadPoolExecutor(0, 200, 60, TimeUnit.SECONDS,
            new SynchronousQueue<>(), new ThreadFactoryBuilder().setNameFormat("pull-kafka-%d").setDaemon(true).build());

    public static final ThreadPoolExecutor KafkaMessagePushRedis = new ThreadPoolExecutor(2, 10, 60, TimeUnit.SECONDS,
            new LinkedBlockingQueue<>(1000), new ThreadFactoryBuilder().setNameFormat("kafka-push-redis-%d").setDaemon(true).build(),
            new ThreadPoolExecutor.CallerRunsPolicy());

    public static final ThreadPoolExecutor sendKafkaMessageMonitorRemind = new ThreadPoolExecutor(1, 5, 60, TimeUnit.SECONDS,
            new LinkedBlockingQueue<>(1000), new ThreadFactoryBuilder().setNameFormat("kafka-monitor-remind-%d").setDaemon(true).build(),
            new ThreadPoolExecutor.CallerRunsPolicy());
}
