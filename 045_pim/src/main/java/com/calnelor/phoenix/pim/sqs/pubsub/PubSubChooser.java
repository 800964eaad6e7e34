package com.calnelor.phoenix.pim.sqs.pubsub;

import com.calnelor.janus.pubsub.sdk.msg.SealedMessage;

/**
 * pubsub 消息处理者：按消息的 requestName 选择
 */
public interface PubSubChooser {

    /**
     * 处理的消息名（PubSubNameEnum）
     */
    String requestName();

    /**
     * 处理消息，成功返回 true（随后确认消息）
     */
    boolean solve(SealedMessage sealedMessage);
}
