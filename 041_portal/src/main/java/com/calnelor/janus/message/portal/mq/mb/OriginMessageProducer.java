/*
 * Publishes a sealed message to the shared message-bus topic, with the common app key acting as
 * both publisher and subscriber. It reads the publish config from PubLocalCache, finds the cluster
 * through IMqClusterService, builds a producer key from cluster type, code and topic, and takes
 * the producer prepared earlier in InitMQProducerAndConsumer.MQ_PRODUCER_SUB. A successful send is
 * counted for backlog statistics and the third-party message id is returned.
 */
package com.calnelor.janus.message.portal.mq.mb;

import com.alibaba.fastjson.JSONObject;
import com.calnelor.janus.message.common.dto.api.CachePubDTO;
import com.calnelor.janus.message.core.cache.PubLocalCache;
import com.calnelor.janus.message.core.service.IMqClusterService;
import com.calnelor.janus.message.entity.MqCluster;
import com.calnelor.janus.message.portal.mq.InitMQProducerAndConsumer;
import com.calnelor.janus.message.portal.mq.XMQProducer;
import com.calnelor.janus.message.portal.mq.init.AbsXMQ;
import com.calnelor.janus.message.portal.statistics.MessageOverstockRecordHandler;
import com.calnelor.janus.pubsub.sdk.msg.SealedMessage;

import lombok.extern.slf4j.Slf4j;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 原始消息生产者
 */
@Component
@Slf4j
public class OriginMessageProducer {

    @Autowired
    InitMQProducerAndConsumer initMQProducerAndConsumer;

    @Autowired
    private IMqClusterService mqClusterService;
    @Autowired
    private PubLocalCache pubLocalCache;
    @Autowired
    private MessageOverstockRecordHandler messageOverstockRecordHandler;

    /**
     * push消息
     * @param compress
     * @return 第三方消息id
     */
    public String push(SealedMessage compress) {
        String pubAppKey = initMQProducerAndConsumer.getMbCommonAppKey();
        // The common bus sends to itself, so the subscriber key equals the publisher key.
        String subAppKey = pubAppKey;
        CachePubDTO pubDTO = pubLocalCache.get(pubAppKey, InitMQProducerAndConsumer.MB_COMMON_PUB_CODE);
        // These lookups sit outside the try block, so an exception raised while resolving config,
        // cluster or producer reaches the caller instead of being logged here.
        MqCluster mqCluster = mqClusterService.findByCodeInCache(pubDTO.getMqClusterCode());
        // 根据集群和topic获取生产者
        String producerKey = AbsXMQ.getProducerKey(mqCluster.getMqType(),mqCluster.getCode(),pubDTO.getTopicName());
        XMQProducer producer = InitMQProducerAndConsumer.MQ_PRODUCER_SUB.get(producerKey);

        String thirdMessageId = "";
        try {
            thirdMessageId = producer.sendSealedMessage(compress,subAppKey);
            // Counted only after sendSealedMessage returns, so a failed send never raises the push
            // count.
            messageOverstockRecordHandler.incrPushCount(compress, subAppKey,
                    mqCluster.getCode(), pubDTO.getTopicName());
        }catch(Exception exception){
            // On failure the id stays an empty string, which is what the method then returns.
            log.error("mbCommon-push-pubAppKey-error[{}]   pubAppKey  [{}]-subAppKey-[{}]-topic-[{}][{}] message id[{}]  data[{}]",
                    exception,pubAppKey,subAppKey,pubDTO.getTopicName(),pubDTO.getPubCode(),thirdMessageId, JSONObject.toJSONString(compress));
        }
        // Logged on both success and failure; an empty thirdMessageId marks a send that did not go
        // through.
        log.info("mbCommon-push-pubAppKey    pubAppKey{}  subAppKey{}    producerKey{}  thirdMessageId {}",pubAppKey,subAppKey,producerKey,thirdMessageId);
        return thirdMessageId;
    }




}
