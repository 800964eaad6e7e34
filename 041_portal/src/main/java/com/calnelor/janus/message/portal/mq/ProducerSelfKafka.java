package com.calnelor.janus.message.portal.mq;

import com.calnelor.apollo.utils.JacksonUtil;
import com.calnelor.janus.message.common.dto.MessageAck;
import com.calnelor.janus.message.common.utils.id.IdGenerator;
import com.calnelor.janus.message.entity.Message;
import com.calnelor.janus.message.portal.mq.init.MqInfo;
import com.calnelor.janus.message.portal.utils.MessageUtil;
import com.calnelor.janus.pubsub.sdk.msg.SealedMessage;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import org.apache.kafka.clients.producer.KafkaProducer;
import org.apache.kafka.clients.producer.ProducerRecord;

/**
 * 自建 kafka 生产者: 消息头带上订阅方 (MB_ATTR_SUB_APP_KEY) 和回执 (MB_ATTR_MESSAGE_ACK), 由后台线程拉入数据库和 redis.
 */
public class ProducerSelfKafka extends AbsProducer {

    private static final ObjectMapper MAPPER = new ObjectMapper();

    private final KafkaProducer<String, String> kafkaProducer;

    public ProducerSelfKafka(KafkaProducer<String, String> kafkaProducer, MqInfo mqInfo) {
        this.kafkaProducer = kafkaProducer;
        this.mqInfo = mqInfo;
    }

    @Override
    public String sendSealedMessage(SealedMessage compress, String subAppKey) {
        Message origin = MessageUtil.extractMessageWithNoPropertyAndContent(compress);
        String thirdPartyId = String.valueOf(IdGenerator.generateTimestampId());
        MessageAck messageAck = new MessageAck();
        messageAck.setMqType(mqInfo.getMqType());
        messageAck.setMqClusterCode(mqInfo.getMqClusterCode());
        messageAck.setTopicName(mqInfo.getTopicName());
        messageAck.setSubAppKey(subAppKey);
        messageAck.setThirdPartyId(thirdPartyId);
        try {
            // 每个订阅方一份消息头, 不改动共用的消息
            ObjectNode json = MAPPER.readValue(JacksonUtil.getInstance().toJson(compress), ObjectNode.class);
            ObjectNode others = json.with("header").with("others");
            others.put("MB_ATTR_PUB_APP_KEY", origin.getPubAppKey());
            others.put("MB_ATTR_PUB_CODE", origin.getPubCode());
            others.put("MB_ATTR_SUB_APP_KEY", subAppKey);
            others.put("MB_ATTR_MESSAGE_ACK", JacksonUtil.getInstance().toJson(messageAck));
            kafkaProducer.send(new ProducerRecord<>(mqInfo.getTopicName(), subAppKey, MAPPER.writeValueAsString(json))).get();
        } catch (Exception ex) {
            throw new IllegalStateException("send to kafka topic " + mqInfo.getTopicName() + " failed", ex);
        }
        return thirdPartyId;
    }
}
