/*
 * Keeps threshold settings in a static concurrent map keyed by code, each key constant paired with
 * a default value. set replaces the whole map from a list of ThresholdConfig entries, and getValue
 * reads one code, giving 0 when it is absent.
 */
package com.calnelor.janus.message.localCache;

import com.calnelor.janus.message.entity.ThresholdConfig;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.stereotype.Component;

@Component
public class ThresholdConfiglCache {

    public static final String REPLAY_SEND_MESSAGS_LIMIT = "replay_send_messags_limit";
    public static final long REPLAY_SEND_MESSAGS_LIMIT_DEFUALT = 1000L;

    public static final String PULL_MESSAGE_SIZE_ON_DB_LIMIT = "pull_message_size_on_db_limit";
    public static final long PULL_MESSAGE_SIZE_ON_DB_LIMIT_DEFUALT = 20000L;

    public static final String PULL_MESSAGE_SIZE_ON_REDIS_LIMIT = "pull_message_size_on_redis_limit";
    public static final long PULL_MESSAGE_SIZE_ON_REDIS_LIMIT_DEFUALT = 200L;

    public static final String PUSH_REDIS_PAGE_SIZE = "push_redis_page_size";
    public static final long PUSH_REDIS_PAGE_SIZE_DEFUALT = 15L;

    public static final String CONSUMER_PULL_REDIS_PAGE_SIZE = "consumer_pull_redis_page_size";
    public static final long CONSUMER_PULL_REDIS_PAGE_SIZE_DEFUALT = 15L;

    public static final String PULL_KAFKA_MESSAGE_INTERVAL = "pull_kafka_message_interval";
    public static final long PULL_KAFKA_MESSAGE_INTERVAL_DEFUALT = 5000L;

    public static final String PUSH_REDIS_MESSAGE_INTERVAL = "push_redis_message_interval";
    public static final long PUSH_REDIS_MESSAGE_INTERVAL_DEFUALT = 5000L;

    public static final String RE_PULL_NOT_FEEDBACK_INTERVAL = "re_pull_not_feedback_interval";
    public static final long RE_PULL_NOT_FEEDBACK_INTERVAL_DEFUALT = 10L;

    /**
     * Static, so every caller shares one map whatever the number of bean instances.
     */
    public static final Map<String, Long> thresholdConfigMap = new ConcurrentHashMap<>();

    public static Long getValue(String thresholdCode) {
        // A missing code yields 0, not the matching DEFUALT constant: on an empty map,
        // getValue(PUSH_REDIS_PAGE_SIZE) returns 0 rather than 15.
        return thresholdConfigMap.get(thresholdCode) == null ? Long.valueOf(0L) : thresholdConfigMap.get(thresholdCode);
    }

    public static void set(List<ThresholdConfig> thresholdConfigs) {
        // Clearing first means codes missing from the new list stop resolving; a null or empty
        // list leaves the map empty.
        thresholdConfigMap.clear();
        if (CollectionUtils.isNotEmpty(thresholdConfigs)) {
            for (ThresholdConfig thresholdConfig : thresholdConfigs) {
                // With duplicate codes, the later entry wins; a null code or value throws, since
                // ConcurrentHashMap rejects nulls.
                thresholdConfigMap.put(thresholdConfig.getCode(), thresholdConfig.getValue());
            }
        }
    }
}
