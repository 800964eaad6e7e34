package com.calnelor.janus.message.common.enums;

/**
 * Redis 缓存 key
 */
public class CacheKey {

    private static final String PREFIX = "janus.mb.";

    /**
     * 待执行的回放任务列表
     */
    public static String getMessageReplayTaskListKey() {
        return PREFIX + "replay.tasks";
    }

    /**
     * 某个回放任务待发送的明细列表
     */
    public static String getMessageReplayTaskKey(String taskId) {
        return PREFIX + "replay.task." + taskId;
    }
}
