package com.calnelor.janus.message.portal.mq;

import com.aliyun.mq.http.MQProducer;
import com.aliyun.mq.http.model.TopicMessage;
import com.calnelor.apollo.utils.JacksonUtil;
import com.calnelor.janus.message.portal.mq.init.MqInfo;
import com.calnelor.janus.pubsub.sdk.msg.SealedMessage;

import java.nio.charset.StandardCharsets;

/**
 * 阿里云 RocketMQ (HTTP) 生产者: 每个订阅方一条消息, 标签为 MB_<订阅方appKey>.
 */
public class ProducerAliRocket extends AbsProducer {

    private final MQProducer mqProducer;

    public ProducerAliRocket(MQProducer mqProducer, MqInfo mqInfo) {
        this.mqProducer = mqProducer;
        this.mqInfo = mqInfo;
    }

    @Override
    public String sendSealedMessage(SealedMessage compress, String subAppKey) {
        String body = JacksonUtil.getInstance().toJson(compress);
        TopicMessage message = new TopicMessage(body.getBytes(StandardCharsets.UTF_8), appKeyToMessageTag(subAppKey));
        return mqProducer.publishMessage(message).getMessageId();
    }
}
