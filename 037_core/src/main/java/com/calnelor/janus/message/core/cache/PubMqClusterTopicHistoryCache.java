/*
 * Builds an in-memory index from each subscriber app key to the consumer keys it should listen on,
 * drawn from valid subscription tags, valid MQ clusters, the publication topic history and the
 * current publications. initAll fills a fresh map and swaps it into the shared static field only
 * at the end, so readers of getConsumerKeys see either the old index or the new one. Every early
 * return leaves the previous index in place. Keys are built by convertKey, so matching between
 * tags and publications ignores case.
 */
package com.calnelor.janus.message.core.cache;

import com.calnelor.janus.message.common.enums.MQTypeEnum;
import com.calnelor.janus.message.common.utils.XBeanUtils;
import com.calnelor.janus.message.common.utils.id.IdGenerator;
import com.calnelor.janus.message.core.service.IMqClusterService;
import com.calnelor.janus.message.core.service.IMqClusterTopicQueueService;
import com.calnelor.janus.message.core.service.IPubService;
import com.calnelor.janus.message.core.service.ISubscriptionTagService;
import com.calnelor.janus.message.entity.MqCluster;
import com.calnelor.janus.message.entity.MqClusterTopicQueue;
import com.calnelor.janus.message.entity.Pub;
import com.calnelor.janus.message.entity.PubMqClusterTopicHistory;
import com.calnelor.janus.message.entity.SubscriptionTag;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class PubMqClusterTopicHistoryCache {

    @Autowired
    private IMqClusterService mqClusterService;

    @Autowired
    private IPubService pubService;

    @Autowired
    private IMqClusterTopicQueueService mqClusterTopicQueueService;

    @Autowired
    private ISubscriptionTagService subTagService;

    /**
     * Shared by all instances because it is static; volatile makes the reference swap at the end
     * of initAll visible to readers on other threads.
     */
    private static volatile Map<String, List<String>> CACHE_SUB_CONSUMER_KEYS = new ConcurrentHashMap<>();

    private static String SPLIT_CHAR = "#@@#";

    public void initAll() {
        Map<String, List<String>> tempMap = new ConcurrentHashMap<>();
        List<SubscriptionTag> tags = subTagService.findAllValid();
        if(CollectionUtils.isEmpty(tags)){
            return;
        }
        // Tags are grouped by subscriber app key, and each group becomes one entry of the finished
        // index.
        Map<String, List<SubscriptionTag>> subscriptionTagMap = tags.stream().collect(Collectors.groupingBy(
                e -> e.getSubAppKey()
        ));

        //集群MQ类型
        List<MqCluster> mqClusters = mqClusterService.findAllIsValid();
        if(CollectionUtils.isEmpty(mqClusters)){
            return;
        }

        // Collectors.toMap throws IllegalStateException if two valid clusters share a code. This
        // map also decides below which clusters count as valid for publications.
        Map<String,String> mqClusterMap =  mqClusters.stream().collect(Collectors.toMap(MqCluster::getCode, MqCluster::getMqType));

        // 获取kafka集群信息
        MqCluster kafkaCluster = mqClusters.stream().filter(e-> MQTypeEnum.SELF_KAFKA.getCode().equals(e.getMqType())).findFirst().orElse(null);
        MqClusterTopicQueue kafkaClusterTopicQueue = null;
        if(kafkaCluster != null) {
            List<MqClusterTopicQueue> clusterTopicQueues = mqClusterTopicQueueService.findByClusterCodeAndIsValid(kafkaCluster.getCode());
            if(CollectionUtils.isNotEmpty(clusterTopicQueues)) {
                kafkaClusterTopicQueue = clusterTopicQueues.get(0);
            }
        }

        //消息主题 —— 集群MQ Topic Name信息
        List<PubMqClusterTopicHistory> pubList = new ArrayList<PubMqClusterTopicHistory>();
        List<PubMqClusterTopicHistory> historyList = pubService.findPubMqClusterTopicHistorys();
        if(CollectionUtils.isNotEmpty(historyList)){
            pubList.addAll(historyList);
        }
        List<Pub> pubs = pubService.findAllValid();


        for (Pub pub : pubs) {
            // Only the exact value "1" turns on the backup cluster; a blank or any other value
            // keeps the primary cluster copied from the publication.
            boolean isEnabled = StringUtils.isNotBlank(pub.getBackupMqClusterEnabled()) && ("1".equals(pub.getBackupMqClusterEnabled()));
            PubMqClusterTopicHistory pubHistory = (PubMqClusterTopicHistory)XBeanUtils.copyBeanNoException(pub, PubMqClusterTopicHistory.class);
            if(isEnabled) {
                // With the backup enabled, the copied row points at the B cluster code, topic name
                // and MQ type instead of the primary ones. Each row gets a new timestamp id either
                // way.
                pubHistory.setId(String.valueOf(IdGenerator.generateTimestampId()));
                pubHistory.setMqClusterCode(pub.getMqClusterCodeB());
                pubHistory.setTopicName(pub.getTopicNameB());
                pubHistory.setMqType(pub.getMqTypeB());
                pubList.add(pubHistory);
            }else {
                pubHistory.setId(String.valueOf(IdGenerator.generateTimestampId()));
                pubList.add(pubHistory);
            }
        }

        if(CollectionUtils.isEmpty(pubList)){
            return;
        }

        // 过滤无效的集群及自用kafka集群
        pubList = pubList.stream().filter(e -> {
            String mqType = mqClusterMap.get(e.getMqClusterCode());
            return mqType!= null && !MQTypeEnum.SELF_KAFKA.getCode().equals(mqType);
        }).collect(Collectors.toList());

        if(CollectionUtils.isEmpty(pubList)){
            return;
        }

        //消息主题 分组
        Map<String, List<PubMqClusterTopicHistory>> pubMqClusterTopicHistoryMap = pubList.stream().collect(Collectors.groupingBy(e ->
                convertKey(e.getAppKey(), e.getPubCode())));


        // Copied into an effectively final local so the lambda below can read it.
        MqClusterTopicQueue finalClusterTopic = kafkaClusterTopicQueue;
        subscriptionTagMap.keySet().forEach(k-> {
            // A set drops duplicate keys, e.g. when a history row and the current publication
            // point at the same cluster and topic.
            Set<String> consumerKeys = new HashSet<>();

            // 自用kafka集群信息
            if(finalClusterTopic != null) {
                // Each subscriber gets the SELF_KAFKA key whenever such a cluster with a valid
                // topic queue exists, even if it has no matching publication.
                consumerKeys.add(convertKey(MQTypeEnum.SELF_KAFKA.getCode(), finalClusterTopic.getMqClusterCode(), finalClusterTopic.getName(), k));
            }

            List<SubscriptionTag> subscriptionTags = subscriptionTagMap.get(k);
            for(SubscriptionTag tag:subscriptionTags){
                List<PubMqClusterTopicHistory> pubMqClusterTopicHistorys = pubMqClusterTopicHistoryMap.get(convertKey(tag.getPubAppKey(), tag.getPubCode()));
                if(CollectionUtils.isEmpty(pubMqClusterTopicHistorys)){
                    continue;
                }
                for (PubMqClusterTopicHistory pubMqClusterTopicHistory:pubMqClusterTopicHistorys) {
                    setConsumerKey(mqClusterMap, k, consumerKeys, pubMqClusterTopicHistory);
                }
            }
            tempMap.put(k, new ArrayList<>(consumerKeys));
        });

        CACHE_SUB_CONSUMER_KEYS = tempMap;
    }


    /**
     * Returns null for an unknown subscriber app key, and for every key until initAll has
     * completed a full build.
     */
    public List<String> getConsumerKeys(String subAppkey){
        return CACHE_SUB_CONSUMER_KEYS.get(subAppkey);
    }


    /**
     * The MQ type comes from the cluster map rather than from the row, so a backup row's own MQ
     * type does not reach the key. A row missing its cluster code, its topic name or a known type
     * adds nothing.
     */
    private void setConsumerKey(Map<String, String> mqClusterMap, String k, Set<String> consumerKeys, PubMqClusterTopicHistory pubMqClusterTopicHistory) {
        String mqClusterCode = pubMqClusterTopicHistory.getMqClusterCode();
        String topicName = pubMqClusterTopicHistory.getTopicName();
        String mqType = mqClusterMap.get(mqClusterCode);

        if(mqClusterCode != null && topicName != null && mqType != null) {
            consumerKeys.add(convertKey(mqType, mqClusterCode, topicName, k));
        }
    }

    /**
     * Joins with "#@@#" and upper-cases the result, e.g. ("t", "c1", "topic", "s1") gives
     * "T#@@#C1#@@#TOPIC#@@#S1".
     */
    private String convertKey(String... args) {
        return String.join(SPLIT_CHAR, args).toUpperCase();
    }
}
