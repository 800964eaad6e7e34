package com.calnelor.janus.message.portal.mq.init;

import com.calnelor.janus.message.portal.handler.MessageTraceInsertHandler;

/**
 * 消息队列生产者/消费者基类, 缓存key与 PubMqClusterTopicHistoryCache 的格式一致.
 */
public abstract class AbsXMQ implements XMQ {

    private static final String SPLIT_CHAR = "#@@#";

    protected MqInfo mqInfo;

    protected MessageTraceInsertHandler messageTraceInsertHandler;

    public static String getProducerKey(String mqType, String mqClusterCode, String topicName) {
        return String.join(SPLIT_CHAR, mqType, mqClusterCode, topicName).toUpperCase();
    }

    public static String getConsumerKey(String mqType, String mqClusterCode, String topicName, String subAppKey) {
        return String.join(SPLIT_CHAR, mqType, mqClusterCode, topicName, subAppKey).toUpperCase();
    }

    @Override
    public String getMqType() {
        return mqInfo.getMqType();
    }

    @Override
    public String getConsumerKey() {
        return getConsumerKey(mqInfo.getMqType(), mqInfo.getMqClusterCode(), mqInfo.getTopicName(), mqInfo.getSubAppKey());
    }

    @Override
    public String getProducerKey() {
        return getProducerKey(mqInfo.getMqType(), mqInfo.getMqClusterCode(), mqInfo.getTopicName());
    }

    public void setMessageTraceInsertHandler(MessageTraceInsertHandler messageTraceInsertHandler) {
        this.messageTraceInsertHandler = messageTraceInsertHandler;
    }
}
