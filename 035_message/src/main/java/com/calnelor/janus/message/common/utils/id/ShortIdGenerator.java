package com.calnelor.janus.message.common.utils.id;

/**
 * 短ID：秒级时间戳 * 1000 + 秒内序号
 */
public class ShortIdGenerator {

    private long lastSecond = -1L;
    private long sequence = 0L;

    public synchronized long nextId() {
        long second = System.currentTimeMillis() / 1000;
        if (second <= lastSecond) {
            sequence++;
            if (sequence >= 1000) {
                lastSecond++;
                sequence = 0;
            }
        } else {
            lastSecond = second;
            sequence = 0;
        }
        return lastSecond * 1000 + sequence;
    }
}
