/*
 * Deprecated generator that puts the current millisecond in the high bits of a long and a shared
 * 20-bit counter in the low bits.
 */
package com.calnelor.janus.message.common.utils.id;

import java.util.concurrent.atomic.AtomicLong;

@Deprecated
final class TimestampIdGenerator {
    protected static final AtomicLong OFFSET = new AtomicLong(0);
    protected static final int BITS = 20;
    protected static final long MAX_COUNT_PER_MILLIS = 1L << BITS; // 1 048 576

    protected static long nextId() {
        final long now = System.currentTimeMillis();
        long count = OFFSET.incrementAndGet();

        // Once the counter reaches 2^20, the first thread to take the class lock resets it to 0,
        // and each thread then draws a new value.
        for (; count >= MAX_COUNT_PER_MILLIS; count = OFFSET.incrementAndGet()) {
            synchronized (TimestampIdGenerator.class) {
                if (OFFSET.get() >= MAX_COUNT_PER_MILLIS) {
                    OFFSET.set(0);
                }
            }
        }

        // With now = 1000 and count = 5, this gives 1000 × 1048576 + 5 = 1048576005.
        return (now << BITS) + count;
    }
}
