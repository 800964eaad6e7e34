/*
 * Builds per-subscriber key strings by putting a sub-app key into one of five fixed templates of
 * the form PREFIX:%s. Each public getter formats exactly one template and keeps no other state.
 */
package com.calnelor.janus.message.portal.constants;

/**
 * @description: Kafka的Redis Key
 */
public class KafkaRedisKey {

    /**
     * Kafka数据库总条数
     */
    private static String PULL_MESSAGE_SIZE_ON_DB_PREFIX = "MQ_PULL_MESSAGE_SIZE_ON_DB:%s";

    /**
     * Kafka推送Redis总条数
     */
    private static String PUSH_MESSAGE_SIZE_ON_REDIS = "MQ_PUSH_MESSAGE_SIZE_ON_REDIS:%s";

    /**
     * Kafka推送Redis消息
     */
    private static String PUSH_MESSAGE_ON_REDIS = "MQ_PUSH_MESSAGE_ON_REDIS:%s";

    /**
     * Kafka推送Redis 锁
     */
    private static String MQ_MESSAGE_LOCK = "MQ_MESSAGE_LOCK:%s";

    /**
     * Kafka监控提醒时间的Key
     */
    private static String MQ_MESSAGE_MONITOR_REMIND_TIME = "MQ_MESSAGE_MONITOR_REMIND_TIME:%s";

    /**
     * 获取拉取数据库总条数Key
     */
    public static String getDbSizeKey(String subAppKey){
        // String.format puts subAppKey after the colon, so "a1" gives
        // "MQ_PULL_MESSAGE_SIZE_ON_DB:a1". A null argument is written as the text null rather than
        // failing, so every null caller shares one key.
        return String.format(PULL_MESSAGE_SIZE_ON_DB_PREFIX,subAppKey);
    }

    /**
     * 获取推送Redis总条数的Key
     */
    public static String getRedisSizeKey(String subAppKey){
        return String.format(PUSH_MESSAGE_SIZE_ON_REDIS,subAppKey);
    }

    /**
     * 获取推数据Redis数据的Key
     */
    public static String getRedisMessageKey(String subAppKey){
        return String.format(PUSH_MESSAGE_ON_REDIS,subAppKey);
    }

    /**
     * 获取监控提醒时间的Key
     */
    public static String getMonitorRemindTimeKey(String subAppKey){
        return String.format(MQ_MESSAGE_MONITOR_REMIND_TIME,subAppKey);
    }

    /**
     * 获取Kafka消息的分布式锁
     */
    public static String getMqMessageLockKey(String subAppKey){
        return String.format(MQ_MESSAGE_LOCK,subAppKey);
    }


}
