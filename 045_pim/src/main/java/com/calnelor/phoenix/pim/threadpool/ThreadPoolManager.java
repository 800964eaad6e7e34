package com.calnelor.phoenix.pim.threadpool;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 线程池管理: L1 处理同步消息, L2 处理回复等后续任务
 */
public class ThreadPoolManager {

    private static final int CORES = Runtime.getRuntime().availableProcessors();

    private static final ThreadPoolExecutor CUSTOM_L1 = new ThreadPoolExecutor(CORES * 2, CORES * 4, 60, TimeUnit.SECONDS,
            new LinkedBlockingQueue<>(10000), factory("pim-l1"), new ThreadPoolExecutor.CallerRunsPolicy());
    private static final ThreadPoolExecutor CUSTOM_L2 = new ThreadPoolExecutor(CORES, CORES * 2, 60, TimeUnit.SECONDS,
            new LinkedBlockingQueue<>(10000), factory("pim-l2"), new ThreadPoolExecutor.CallerRunsPolicy());
    private static final ExecutorService FIXED = Executors.newFixedThreadPool(CORES, factory("pim-fixed"));
    private static final ExecutorService CACHED = Executors.newCachedThreadPool(factory("pim-cached"));
    private static final ScheduledExecutorService SCHEDULED = Executors.newScheduledThreadPool(1, factory("pim-scheduled"));

    private static ThreadFactory factory(String prefix) {
        AtomicInteger n = new AtomicInteger();
        return r -> {
            Thread t = new Thread(r, prefix + "-" + n.incrementAndGet());
            t.setDaemon(true);
            return t;
        };
    }

    public static <T> Future<T> submitCustomL1(Callable<T> task) {
        return CUSTOM_L1.submit(task);
    }

    public static <T> Future<T> submitCustomL2(Callable<T> task) {
        return CUSTOM_L2.submit(task);
    }

    public static String getCustomExecutorL1Status() {
        return status(CUSTOM_L1);
    }

    public static String getCustomExecutorL2Status() {
        return status(CUSTOM_L2);
    }

    public static String getFixedExecutorStatus() {
        return status(FIXED);
    }

    public static String getCachedExecutorStatus() {
        return status(CACHED);
    }

    public static String getScheduledExecutorStatus() {
        return status(SCHEDULED);
    }

    private static String status(ExecutorService executor) {
        ThreadPoolExecutor e = (ThreadPoolExecutor) executor;
        return "{poolSize:" + e.getPoolSize() + ",activeCount:" + e.getActiveCount() + ",queueSize:" + e.getQueue().size()
                + ",completedTaskCount:" + e.getCompletedTaskCount() + ",taskCount:" + e.getTaskCount() + "}";
    }
}
