// Stand-in for com.calnelor.phoenix.generator.IDGenerator from the phoenix generator jar: unique 64-bit ids
// (milliseconds since 2020 | 10-bit worker id | 12-bit sequence, as the snowflake scheme); worker id is a setting.
package com.calnelor.phoenix.generator;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class IDGenerator {
    private static final long EPOCH = 1577836800000L;

    @Value("${phoenix.generator.worker-id:1}")
    private long workerId = 1;
    private long lastMillis = -1;
    private long sequence;

    public synchronized long nextId() {
        long now = System.currentTimeMillis();
        if (now < lastMillis) {
            now = lastMillis;
        }
        if (now == lastMillis) {
            sequence = (sequence + 1) & 0xFFF;
            if (sequence == 0) {
                while ((now = System.currentTimeMillis()) <= lastMillis) {
                    Thread.onSpinWait();
                }
            }
        } else {
            sequence = 0;
        }
        lastMillis = now;
        return ((now - EPOCH) << 22) | ((workerId & 0x3FF) << 12) | sequence;
    }
}
