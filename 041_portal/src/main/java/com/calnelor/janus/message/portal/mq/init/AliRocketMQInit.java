package com.calnelor.janus.message.portal.mq.init;

import com.aliyun.mq.http.MQClient;
import com.calnelor.apollo.utils.JacksonUtil;
import com.calnelor.janus.message.common.dto.mq.AliyunRocketMQConnectionConfigDTO;
import com.calnelor.janus.message.common.enums.MQTypeEnum;
import com.calnelor.janus.message.core.mq.AliRocketApiService;
import com.calnelor.janus.message.portal.handler.MessageTraceInsertHandler;
import com.calnelor.janus.message.portal.mq.AbsProducer;
import com.calnelor.janus.message.portal.mq.ConsumerAliRocket;
import com.calnelor.janus.message.portal.mq.InitMQProducerAndConsumer;
import com.calnelor.janus.message.portal.mq.ProducerAliRocket;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Component;

/**
 * 阿里云 RocketMQ (HTTP 接入) 的生产者和消费者: 每个topic一个生产者, 每个订阅方一个消费者 (组 GID_MB_<序号>_<appKey>, 标签 MB_<appKey>).
 */
@Component
public class AliRocketMQInit implements XMQInit {

    /**
     * 每个集群连接配置一个客户端
     */
    private static final Map<String, MQClient> CLIENTS = new ConcurrentHashMap<>();

    @Autowired
    @Lazy
    private MessageTraceInsertHandler messageTraceInsertHandler;

    @Override
    public String getMqType() {
        return MQTypeEnum.ALI_ROCKET_MQ.getCode();
    }

    @Override
    public void init(MqInfo mqInfo, Set<String> subOfAppKeys, Set<String> matchSubAppKeys) {
        AliyunRocketMQConnectionConfigDTO config =
            JacksonUtil.getInstance().fromJson(mqInfo.getConnectionConfig(), AliyunRocketMQConnectionConfigDTO.class);
        MQClient client = CLIENTS.computeIfAbsent(mqInfo.getConnectionConfig(),
            k -> new MQClient(config.getEndpoint(), config.getAccessKey(), config.getSecretKey()));

        ProducerAliRocket producer = new ProducerAliRocket(client.getProducer(config.getInstanceId(), mqInfo.getTopicName()), mqInfo);
        producer.setMessageTraceInsertHandler(messageTraceInsertHandler);
        InitMQProducerAndConsumer.MQ_PRODUCER_SUB.put(producer.getProducerKey(), producer);

        for (String subAppKey : matchSubAppKeys) {
            MqInfo subMqInfo = new MqInfo(mqInfo.getMqType(), mqInfo.getMqClusterCode(), mqInfo.getConnectionConfig(), mqInfo.getTopicName(),
                mqInfo.getTopicOfSerialNumber());
            subMqInfo.setSubAppKey(subAppKey);
            String groupId = AliRocketApiService.getSubGroupId(mqInfo.getTopicOfSerialNumber(), subAppKey);
            String tag = AbsProducer.appKeyToMessageTag(subAppKey);
            ConsumerAliRocket consumer =
                new ConsumerAliRocket(client.getConsumer(config.getInstanceId(), mqInfo.getTopicName(), groupId, tag), subMqInfo, groupId, tag);
            consumer.setMessageTraceInsertHandler(messageTraceInsertHandler);
            InitMQProducerAndConsumer.MQ_CONSUMER_SUB.put(consumer.getConsumerKey(), consumer);
        }
    }
}
