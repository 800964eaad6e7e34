/*
 * Produces ids by shifting the current millisecond time left 20 bits and adding a shared counter.
 */
package com.calnelor.janus.bi.utils;

import java.util.concurrent.atomic.AtomicLong;

/**
 * 基于时间戳生成唯一自增数
 *
 */
final class TimestampIdGenerator {
    protected static final AtomicLong OFFSET = new AtomicLong(0);
    /**
     * 自增数所占的位数
     */
    protected static final int BITS = 20;
    protected static final long MAX_COUNT_PER_MILLIS = 1 << BITS;

    protected static long nextId() {
        long currentTime = System.currentTimeMillis();
        long count = OFFSET.incrementAndGet();
        while (count >= MAX_COUNT_PER_MILLIS) {
            synchronized (TimestampIdGenerator.class) {
                if (OFFSET.get() >= MAX_COUNT_PER_MILLIS) {
                    OFFSET.set(0);
                }
            }
            count = OFFSET.incrementAndGet();
        }
        // The counter stays between 1 and 2^20 - 1. At time 1000 with count 5, the id is 1000 ×
        // 1048576 + 5 = 1048576005.
        return (currentTime << BITS) + count;
    }
}
