package com.calnelor.janus.message.common.utils;

import com.google.common.util.concurrent.ThreadFactoryBuilder;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * sub 线程池
 */
public class ThreadPoolSubUtils {

    public static final ThreadPoolExecutor EXECUTOR = new ThreadPoolExecutor(20, 100, 60, TimeUnit.SECONDS,
            new LinkedBlockingQueue<>(2000), new ThreadFactoryBuilder().setNameFormat("sub-pool-%d").setDaemon(true).build(),
            new ThreadPoolExecutor.CallerRunsPolicy());

    public static void execute(Runnable task) {
        EXECUTOR.execute(task);
    }
}
