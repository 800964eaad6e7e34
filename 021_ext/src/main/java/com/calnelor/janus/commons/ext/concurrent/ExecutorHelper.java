package com.calnelor.janus.commons.ext.concurrent;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 线程工具
 */
public class ExecutorHelper {

    /**
     * 线程名为 prefix-序号 的线程工厂
     */
    public static ThreadFactory buildNameThreadFactory(String prefix, boolean daemon) {
        AtomicInteger counter = new AtomicInteger();
        return runnable -> {
            Thread thread = new Thread(runnable, prefix + "-" + counter.incrementAndGet());
            thread.setDaemon(daemon);
            return thread;
        };
    }
}
