package com.calnelor.janus.message.common.utils;

import com.google.common.util.concurrent.ThreadFactoryBuilder;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * replay 线程池
 */
public class ThreadPoolReplayUtils {

    public static final ThreadPoolExecutor EXECUTOR = new ThreadPoolExecutor(2, 10, 60, TimeUnit.SECONDS,
            new LinkedBlockingQueue<>(1000), new ThreadFactoryBuilder().setNameFormat("replay-pool-%d").setDaemon(true).build(),
            new ThreadPoolExecutor.CallerRunsPolicy());

    public static void execute(Runnable task) {
        EXECUTOR.execute(task);
    }
}
