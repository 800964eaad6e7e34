/*
 * Consumers drain pending access records; start runs consumeAccessRecord on a new thread and
 * returns at once.
 */
package com.calnelor.janus.framework.record.portal;

public interface AccessRecordConsumer {

    default void start() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                consumeAccessRecord();
            }
        }).start();
    }

    /**
     * 消费 待写入的访问记录
     */
    void consumeAccessRecord();

}
