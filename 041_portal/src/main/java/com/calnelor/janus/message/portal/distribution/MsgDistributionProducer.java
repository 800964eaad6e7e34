/*
 * Publishes one MsgReSendEvent into a claimed slot of the distribution ring for the consumer to
 * pick up.
 */
package com.calnelor.janus.message.portal.distribution;

import com.lmax.disruptor.RingBuffer;

/**
 * 消息pub侧数据生产者
 */
public class MsgDistributionProducer {
    private final RingBuffer<MsgDistributionEvent> ringBuffer;

    public MsgDistributionProducer(RingBuffer<MsgDistributionEvent> ringBuffer) {
        this.ringBuffer = ringBuffer;
    }

    public void onData(MsgReSendEvent message) {
        long sequence = ringBuffer.next();
        //获取可以记录的下一个位置，在publish
        try {
            MsgDistributionEvent event = ringBuffer.get(sequence);
            event.setMessage(message);
        } finally {
            // Publishing in finally makes sure every claimed sequence is released, even if filling
            // the slot fails.
            ringBuffer.publish(sequence);
        }
    }
}
