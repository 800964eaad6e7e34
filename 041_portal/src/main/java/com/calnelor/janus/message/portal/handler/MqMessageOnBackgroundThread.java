/*
 * Starts the monitor-remind and Redis-push handlers on their own threads, then every 60 seconds
 * compares the topics of valid self-hosted Kafka clusters in the database with the static
 * kafka_topic_status map. For each topic not yet in the map, it records the topic and submits two
 * jobs to the PullKafkaMessage pool, one pulling into the database and one into Redis, both using
 * that cluster's connection config. Topics not listed by any processed cluster are removed from
 * the map at the end of each pass.
 */
package com.calnelor.janus.message.portal.handler;

import com.calnelor.apollo.utils.ErrorUtil;
import com.calnelor.apollo.utils.JacksonUtil;
import com.calnelor.janus.message.common.dto.mq.KafkaMQConnectionConfigDTO;
import com.calnelor.janus.message.common.enums.MQTypeEnum;
import com.calnelor.janus.message.common.utils.CommonThreadPoolUtils;
import com.calnelor.janus.message.core.service.IMqClusterService;
import com.calnelor.janus.message.core.service.IMqClusterTopicQueueService;
import com.calnelor.janus.message.entity.MqCluster;
import com.calnelor.janus.message.entity.MqClusterTopicQueue;
import com.calnelor.janus.message.portal.service.PullMessageFromMqOnBackgroundService;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * @Description: 消费kafka消息线程
 */
@Component
public class MqMessageOnBackgroundThread implements Runnable {
    private static final Logger log = LoggerFactory.getLogger(MqMessageOnBackgroundThread.class);

    @Autowired
    private PullMessageFromMqOnBackgroundService pullMessageService;

    @Autowired
    private IMqClusterService mqClusterService;

    @Autowired
    private IMqClusterTopicQueueService mqClusterTopicQueueService;

    @Autowired
    private MessageMonitorRemindHandler kafkaMessageMonitorRemindHandler;

    @Autowired
    private MessagePushRedisHandler messagePushRedisHandler;

    /**
     * Keys are the topics whose pull jobs have been submitted, and values are only ever set to
     * true here; the map is public and static, so it is shared process-wide.
     */
    public static final Map<String, Boolean> kafka_topic_status = new ConcurrentHashMap<>();

    @Override
    public void run() {
        try {
            // If the first start throws, the second is not attempted, but the reconcile loop below
            // still begins.
            new Thread(kafkaMessageMonitorRemindHandler).start();
            new Thread(messagePushRedisHandler).start();
        } catch (Exception ex) {
            String errorMess = "kafkaMessageMonitorRemindHandler ,messagePushRedisHandler start error :[" +
                    ErrorUtil.getStackMsg(ex) + "]\n";
            log.error(errorMess);
        }

        while (true) {
            try {
                startKafkaConsumerOnBackgroundThread();
            } catch (Exception ex) {
                String errorMess = "startKafkaConsumerOnBackgroundThread start error :[" + ErrorUtil.getStackMsg(ex) + "]\n";
                log.error(errorMess);
            } finally {
                try {
                    TimeUnit.SECONDS.sleep(60);
                } catch (InterruptedException e) {
                    log.error("start kafka consumer interrupt exception", e);
                }
            }
        }
    }

    /**
     * 消费kafka 消息，拉取消息后存入数据库和 redis
     */
    private void startKafkaConsumerOnBackgroundThread() {
        List<MqCluster> mqClusters = mqClusterService.findAllIsValid();
        KafkaMQConnectionConfigDTO config = null;
        // With no valid clusters, the method returns before the final retainAll, so the map keeps
        // all its topics.
        if (mqClusters.size() == 0) {
            return;
        }
        Set<String> validTopics = new HashSet<>();
        for (MqCluster mqCluster : mqClusters) {
            String mqType = mqCluster.getMqType();
            if (mqType != null) {
                if (MQTypeEnum.SELF_KAFKA.getCode().equals(mqType)) {
                    // A connection config that fails to parse skips the cluster, so its topics are
                    // not added to validTopics and are dropped from the map at the end.
                    config = JacksonUtil.getInstance().fromJson(mqCluster.getConnectionConfig(), KafkaMQConnectionConfigDTO.class);
                    if (config == null) {
                        continue;
                    }
                    // An effectively final copy for the lambdas, since config is reassigned for
                    // each Kafka cluster.
                    KafkaMQConnectionConfigDTO finalConfig = config;
                    List<MqClusterTopicQueue> clusterTopicQueues = mqClusterTopicQueueService.findByClusterCodeAndIsValid(mqCluster.getCode());
                    if (CollectionUtils.isNotEmpty(clusterTopicQueues)) {
                        Set<String> newTopic = clusterTopicQueues.stream().filter(e -> StringUtils.isNotBlank(e.getName())).map(e -> e.getName()).collect(Collectors.toSet());
                        // validTopics gathers the topics of every Kafka cluster in this pass, so
                        // the final retainAll keeps a topic listed by any of them. With the map
                        // {a, b} and only {b, c} listed, a is removed.
                        validTopics.addAll(newTopic);
                        Set<String> oldTopic = kafka_topic_status.keySet();
                        Set<String> needStartTopic = new HashSet<>();
                        needStartTopic.addAll(newTopic);
                        // The difference is taken against topics started from any cluster, so a
                        // topic name already running for another cluster is not started again.
                        // With the map {a, b} and this cluster listing {b, c}, only c gets new
                        // jobs.
                        needStartTopic.removeAll(oldTopic);
                        if (needStartTopic.size() > 0) {
                            for (String topicName : needStartTopic) {
                                kafka_topic_status.put(topicName, true);
                                CommonThreadPoolUtils.PullKafkaMessage.execute(() -> pullMessageService.pullMessageToDb(finalConfig, topicName));
                                CommonThreadPoolUtils.PullKafkaMessage.execute(() -> pullMessageService.pullMessageToRedis(finalConfig, topicName));
                            }
                        }
                    }
                }
            }
        }
        // 停止已不属于任何集群的 topic (逐个集群比较时会把其它集群的 topic 停掉)
        kafka_topic_status.keySet().retainAll(validTopics);
    }

}
