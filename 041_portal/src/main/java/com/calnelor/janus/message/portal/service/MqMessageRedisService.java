package com.calnelor.janus.message.portal.service;

import com.calnelor.janus.message.common.dto.MqResponseMessage;
import com.calnelor.janus.message.entity.NeedPullMessage;

import java.util.List;

/**
 * Moves a consumer's pending messages from the database into a Redis list, hands them out from
 * there, and removes acknowledged ones.
 */
public interface MqMessageRedisService {

    /**
     * 移除消息
     */
    void removeAckMessage();

    /**
     * 获取需要push到redis的消息数据
     * @param subAppKey 消费者应用key
     * @return 需要push到redis的消息数据
     */
    List<NeedPullMessage> getPushToRedisMessage(String subAppKey);

    /**
     * push消息数据到redis
     * @param messages 需要push到redis的消息数据
     */
    void pushMessageToRedis(List<NeedPullMessage> messages);

    /**
     * 获取消息数据
     * @param subAppKey 消费者应用key
     * @return 消息数据
     */
    List<MqResponseMessage> getMessage(String subAppKey);
}
