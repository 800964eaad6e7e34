package com.calnelor.janus.message.portal.mq;

import com.calnelor.janus.message.core.service.IMqClusterService;
import com.calnelor.janus.message.core.service.IMqClusterTopicQueueService;
import com.calnelor.janus.message.core.service.ISubscriptionTagService;
import com.calnelor.janus.message.entity.MqCluster;
import com.calnelor.janus.message.entity.MqClusterTopicQueue;
import com.calnelor.janus.message.portal.mq.init.MqInfo;
import com.calnelor.janus.message.portal.mq.init.XMQInit;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * 按数据库中的MQ集群及其topic, 由各MQ类型的 XMQInit 生成生产者和消费者.
 */
@Component
public class InitMQProducerAndConsumer {

    private static final Logger log = LoggerFactory.getLogger(InitMQProducerAndConsumer.class);

    /**
     * 消息总线公共消息 (原始消息存档) 的 pubCode
     */
    public static final String MB_COMMON_PUB_CODE = "MB_COMMON";

    /**
     * 生产者, key: AbsXMQ.getProducerKey
     */
    public static final Map<String, XMQProducer> MQ_PRODUCER_SUB = new ConcurrentHashMap<>();

    /**
     * 消费者, key: AbsXMQ.getConsumerKey
     */
    public static final Map<String, XMQConsumer> MQ_CONSUMER_SUB = new ConcurrentHashMap<>();

    @Value("${system.mb-common-app-key}")
    private String mbCommonAppKey;

    @Autowired
    private IMqClusterService mqClusterService;

    @Autowired
    private IMqClusterTopicQueueService mqClusterTopicQueueService;

    @Autowired
    private ISubscriptionTagService subscriptionTagService;

    @Autowired
    private List<XMQInit> xmqInits;

    public synchronized void init() {
        Set<String> subOfAppKeys = new HashSet<>(subscriptionTagService.distinctAppKey());
        subOfAppKeys.add(mbCommonAppKey);
        for (MqCluster mqCluster : mqClusterService.findAllIsValid()) {
            XMQInit xmqInit = xmqInits.stream().filter(e -> e.getMqType().equals(mqCluster.getMqType())).findFirst().orElse(null);
            if (xmqInit == null) {
                log.warn("no init of mqType [{}] for mq cluster [{}]", mqCluster.getMqType(), mqCluster.getCode());
                continue;
            }
            for (MqClusterTopicQueue topicQueue : mqClusterTopicQueueService.findByClusterCodeAndIsValid(mqCluster.getCode())) {
                MqInfo mqInfo = new MqInfo(mqCluster.getMqType(), mqCluster.getCode(), mqCluster.getConnectionConfig(), topicQueue.getName(),
                    topicQueue.getSerialNumber());
                try {
                    xmqInit.init(mqInfo, subOfAppKeys, subOfAppKeys);
                } catch (Exception ex) {
                    log.error("init mq cluster [{}] topic [{}] error", mqCluster.getCode(), topicQueue.getName(), ex);
                }
            }
        }
        log.info("mq init done, producers {} consumers {}", MQ_PRODUCER_SUB.size(), MQ_CONSUMER_SUB.size());
    }

    public String getMbCommonAppKey() {
        return mbCommonAppKey;
    }
}
