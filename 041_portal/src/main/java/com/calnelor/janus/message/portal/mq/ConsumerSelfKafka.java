package com.calnelor.janus.message.portal.mq;

import com.calnelor.janus.message.common.dto.MessageAck;
import com.calnelor.janus.message.common.dto.MqResponseMessage;
import com.calnelor.janus.message.portal.mq.init.MqInfo;
import com.calnelor.janus.message.portal.service.AckMessageService;
import com.calnelor.janus.message.portal.service.MqMessageRedisService;

import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

/**
 * 自建 kafka 消费者: 消息由后台线程 (MqMessageOnBackgroundThread) 从 kafka 拉入 redis, 这里从 redis 取; 回执记入 t_temp_feedback_message.
 */
public class ConsumerSelfKafka extends AbsConsumer {

    private final MqMessageRedisService mqMessageRedisService;

    private final AckMessageService ackMessageService;

    public ConsumerSelfKafka(MqInfo mqInfo, MqMessageRedisService mqMessageRedisService, AckMessageService ackMessageService) {
        this.mqInfo = mqInfo;
        this.mqMessageRedisService = mqMessageRedisService;
        this.ackMessageService = ackMessageService;
    }

    @Override
    public List<MqResponseMessage> getMessage() {
        return mqMessageRedisService.getMessage(mqInfo.getSubAppKey());
    }

    @Override
    public boolean ackBatch(List<String> mbReceiptList, boolean record) {
        List<MessageAck> ackList = mbReceiptList.stream().map(AbsConsumer::parseReceiptHandle).filter(Objects::nonNull).collect(Collectors.toList());
        if (ackList.isEmpty()) {
            return false;
        }
        ackMessageService.ackBatch(ackList);
        return true;
    }

    @Override
    public void pullMessageFromMqOnBackground() {
    }
}
