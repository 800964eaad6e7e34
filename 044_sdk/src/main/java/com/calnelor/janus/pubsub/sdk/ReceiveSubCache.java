/*
 * Holds, per queue name, the ReceiveThreadConfig that the receive threads read, along with the
 * static batch size and wait time used by PubSubClient.pullMessages. Configs come from two
 * sources. registerListenerConfig adds one request's tags to a queue's config, and
 * refreshSubThredConfig rebuilds the configs from a list of SubDto and starts a receive thread for
 * any queue that has none. All state is static, so every caller shares the same cache.
 */
package com.calnelor.janus.pubsub.sdk;

import com.calnelor.janus.pubsub.sdk.cache.SubServiceTageCache;
import com.calnelor.janus.pubsub.sdk.dto.ReceiveThreadConfig;
import com.calnelor.janus.pubsub.sdk.dto.SubDto;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ReceiveSubCache {

    private static final Logger log = LoggerFactory.getLogger(ReceiveSubCache.class);
    private static ReceiveSubCache instance;
    /**
     * Messages asked for in each pull; read by PubSubClient.pullMessages on every call.
     */
    private static volatile int pullSize = 10;
    /**
     * Wait passed to each pull call, in seconds.
     */
    private static volatile int pollingSecond = 2;

    /**
     * Keyed by queue name; ReceiveMessageThread looks up its topic here on every pass.
     */
    private static Map<String, ReceiveThreadConfig> subCache = new ConcurrentHashMap<>();

    public static ReceiveSubCache getInstance() {
        if (instance == null) {
            synchronized (ReceiveSubCache.class) {
                if (instance == null) {
                    instance = new ReceiveSubCache();
                }
            }
        }
        return instance;
    }

    /**
     * Returns false when SubServiceTageCache has no subscription for requestName. Tags are added
     * to the queue's existing config, or a new config is created for that queue.
     */
    public boolean registerListenerConfig(String requestName, String... tags) {
        SubDto sub = SubServiceTageCache.getInstance().fetchCache(requestName);
        if (sub == null) {
            log.warn("pubsub can not get sub info,registerListener failed");
            return false;
        }
        // A "*" among the tags is replaced by every tag value of the subscription; for example,
        // {"*"} with subscription tags "x" and "y" registers {"x","y"}.
        boolean hasRootTag = Arrays.asList(tags).contains("*");
        if (hasRootTag) {
            tags = new String[sub.getSubTagList().size()];
            sub.getSubTagList().stream().map(subTag -> subTag.getTagValue()).collect(Collectors.toList()).toArray(tags);
        }
        if (subCache.containsKey(sub.getQueueName())) {
            subCache.get(sub.getQueueName()).addListenTags(requestName, tags);
        } else {
            // Built without a subscription name; when that name is blank, pullMessages uses the
            // one from the token.
            ReceiveThreadConfig config = new ReceiveThreadConfig(sub.getQueueName());
            config.addListenTags(requestName, tags);
            subCache.put(sub.getQueueName(), config);
        }
        return true;
    }

    public boolean refreshSubThredConfig(List<SubDto> subDtoList) throws Exception {

        if (CollectionUtils.isEmpty(subDtoList)) {
            log.error("subconfig is null");
        }
        // 根据queueName 创建线程
        Map<String, List<SubDto>> subTopicMap = subDtoList.stream().collect(Collectors.groupingBy(t -> t.getQueueName()));
        for (Map.Entry<String, List<SubDto>> entry : subTopicMap.entrySet()) {
            // The subscription name comes from the first SubDto in each group.
            ReceiveThreadConfig config = new ReceiveThreadConfig(entry.getKey(), entry.getValue().get(0).getSubName());
            // A new config replaces any earlier one for the queue, so tags added earlier through
            // registerListenerConfig for that queue are dropped.
            subCache.put(entry.getKey(), config);
            entry.getValue().forEach(subDto -> {
                config.addListenTags(subDto.getServiceCode(), subDto.getTagValues());
            });
            // A receive thread is created only when MCFactory reports none for this queue, so
            // repeated refreshes do not start duplicates.
            if (CollectionUtils.isEmpty(MCFactory.getInstance().getReceiveThreads(entry.getKey()))) {
                MCFactory.getInstance().createReceiveTrhead(entry.getKey(), null);
            }
        }
        return true;
    }

    public ReceiveThreadConfig getTopicConfig(String topic) {
        return subCache.get(topic);
    }

    public static void setPullSize(int pullSize) {
        ReceiveSubCache.pullSize = pullSize;
    }

    public static int getPullSize() {
        return pullSize;
    }

    public static void setPollingSecond(int pollingSecond) {
        ReceiveSubCache.pollingSecond = pollingSecond;
    }

    public static int getPollingSecond() {
        return pollingSecond;
    }
}
