package com.calnelor.janus.message.portal.mq;

import com.calnelor.janus.message.common.dto.MqResponseMessage;
import com.calnelor.janus.message.portal.mq.init.XMQ;

import java.util.List;

/**
 * 消息队列消费者 (每个订阅方appKey一个)
 */
public interface XMQConsumer extends XMQ {

    /**
     * 拉取消息, receiptHandle 为消息总线回执
     */
    List<MqResponseMessage> getMessage();

    /**
     * 批量回执
     *
     * @param mbReceiptList 消息总线回执 (MessageAck JSON)
     * @param record 是否记录消息轨迹
     */
    boolean ackBatch(List<String> mbReceiptList, boolean record);

    /**
     * 后台拉取消息
     */
    void pullMessageFromMqOnBackground();
}
