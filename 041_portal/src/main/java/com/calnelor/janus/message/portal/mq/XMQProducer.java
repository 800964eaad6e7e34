package com.calnelor.janus.message.portal.mq;

import com.calnelor.janus.message.common.dto.query.RedisMessageReplayDetailDto;
import com.calnelor.janus.message.portal.handler.ReplayMessageTaskUpdateHandler;
import com.calnelor.janus.message.portal.mq.init.XMQ;
import com.calnelor.janus.pubsub.sdk.msg.SealedMessage;

import java.util.List;

/**
 * 消息队列生产者
 */
public interface XMQProducer extends XMQ {

    /**
     * 发送消息给一个订阅方
     *
     * @param compress 消息
     * @param subAppKey 订阅方appKey
     * @return 第三方消息id
     */
    String sendSealedMessage(SealedMessage compress, String subAppKey);

    /**
     * 发送消息给多个订阅方, 回放消息同时记录回放明细的结果
     */
    void sendSealedMessage(SealedMessage compress, List<String> subAppKeys, String pubAppKey, String pubCode,
                           RedisMessageReplayDetailDto replayDetailDto, ReplayMessageTaskUpdateHandler replayMessageTaskUpdateHandler);
}
