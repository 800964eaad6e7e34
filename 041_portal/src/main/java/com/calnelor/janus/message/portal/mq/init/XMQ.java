package com.calnelor.janus.message.portal.mq.init;

/**
 * 消息队列 相关信息.
 */
public interface XMQ {

    /**
     * 获取mqType
     *
     * @return
     */
    String getMqType();

    /**
     * 消费者缓存key组成
     *
     * @return
     */
    String getConsumerKey();

    /**
     * 生产者缓存key组成
     *
     * @return
     */
    String getProducerKey();

}
