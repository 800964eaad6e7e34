package com.calnelor.janus.message.portal.service;

import com.calnelor.janus.message.common.dto.mq.KafkaMQConnectionConfigDTO;

/**
 * 从消息队列里获取消息数据
 */
public interface PullMessageFromMqOnBackgroundService {

    /**
     * 临时方法 执行测试数据保存
     * @param count 保存的条数
     */
    void testSaveMessage(int count);

    /**
     * 从消息队列里pull消息
     * @param kafkaMQConnectionConfigDTO 需要pull消息的队列
     * @param subAppKey 消费者应用key
     */
    void pullMessageToDb(KafkaMQConnectionConfigDTO kafkaMQConnectionConfigDTO,String subAppKey);

    /**
     * 从消息队列里pull消息,这里采用直接push到redis的方式
     * @param kafkaMQConnectionConfigDTO 需要pull消息的队列
     * @param subAppKey 消费者应用key
     */
    void pullMessageToRedis(KafkaMQConnectionConfigDTO kafkaMQConnectionConfigDTO,String subAppKey);
}
