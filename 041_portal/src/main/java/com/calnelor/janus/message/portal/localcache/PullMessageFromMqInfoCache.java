/*
 * For each cluster-and-type key, tracks how many pull attempts failed and how many upcoming
 * scheduled pulls to skip. This gives a linear backoff capped at 10. addPullFailTimes raises both
 * counters, clearPullFailTimes sets them to zero, and canPull uses up one skip per call. Entries
 * live in a static map that all callers share, and no code here removes them.
 */
package com.calnelor.janus.message.portal.localcache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 定时任务MQ拉取配置缓存
 *
 */
public class PullMessageFromMqInfoCache {
    private static final Logger log = LoggerFactory.getLogger(PullMessageFromMqInfoCache.class);

    public static Map<String, PullMessageFromMqInfo> pullMessageFromMqInfoMap = new ConcurrentHashMap<>();

    public static void addPullFailTimes(String clusterCodeAndType) {
        //单位：次
        PullMessageFromMqInfo pullMessageFromMqInfo = pullMessageFromMqInfoMap.get(clusterCodeAndType);
        // The first failure starts at 1 failure and 1 skip. Each later failure adds one, caps the
        // count at 10 and resets the skips to that count; a third failure gives 3 and 3, and the
        // twelfth still gives 10 and 10.
        if (pullMessageFromMqInfo == null) {
            pullMessageFromMqInfo = new PullMessageFromMqInfo(1, 1);
        } else {
            int pull_fail_times = pullMessageFromMqInfo.getPull_fail_times() + 1;
            //失败次数最多累计到10
            pull_fail_times = pull_fail_times > 10 ? 10 : pull_fail_times;
            pullMessageFromMqInfo.setPull_fail_times(pull_fail_times);
            pullMessageFromMqInfo.setSurplus_translate_times(pull_fail_times);
        }
        pullMessageFromMqInfoMap.put(clusterCodeAndType, pullMessageFromMqInfo);
    }

    /**
     * Both counters become 0, so the next canPull call for this key pulls.
     */
    public static void clearPullFailTimes(String clusterCodeAndType) {
        PullMessageFromMqInfo pullMessageFromMqInfo = pullMessageFromMqInfoMap.get(clusterCodeAndType);
        if (pullMessageFromMqInfo == null) {
            pullMessageFromMqInfo = new PullMessageFromMqInfo(0, 0);
        } else {
            pullMessageFromMqInfo.setPull_fail_times(0);
            pullMessageFromMqInfo.setSurplus_translate_times(0);
        }
        pullMessageFromMqInfoMap.put(clusterCodeAndType, pullMessageFromMqInfo);
    }

    /**
     * 判断本次是否从MQ拉取消息，每次调用剩余跳过次数减1
     *
     * @param clusterCodeAndType
     * @return true，则走拉取消息逻辑
     */
    public static boolean canPull(String clusterCodeAndType) {
        // An unknown key gets a zeroed entry and may pull at once.
        PullMessageFromMqInfo pullMessageFromMqInfo = pullMessageFromMqInfoMap.get(clusterCodeAndType);
        if (pullMessageFromMqInfo == null) {
            pullMessageFromMqInfo = new PullMessageFromMqInfo(0, 0);
            pullMessageFromMqInfoMap.put(clusterCodeAndType, pullMessageFromMqInfo);
            return true;
        }
        //剩余次数减1，最小为0
        int origin_surplus_translate_times = pullMessageFromMqInfo.getSurplus_translate_times() - 1;
        // The decrement is floored at 0, and a pull is allowed only when the count was already 0
        // before this call.
        int surplus_translate_times = origin_surplus_translate_times < 0 ? 0 : origin_surplus_translate_times;
        pullMessageFromMqInfo.setSurplus_translate_times(surplus_translate_times);
        pullMessageFromMqInfoMap.put(clusterCodeAndType, pullMessageFromMqInfo);
        //剩余次数原本已为0时才可以从mq上拉取消息
        if (origin_surplus_translate_times == -1) {
            // Example: with 3 skips left, successive calls return false, false, false, then true,
            // and keep returning true until the next failure.
            return true;
        }
        return false;
    }

    /**
     * Mutable counter pair kept per key. The setters change the stored instance directly, so the
     * later map put stores that same object again.
     */
    public static class PullMessageFromMqInfo {
        private int pull_fail_times = 0;
        private int surplus_translate_times = 0;

        public PullMessageFromMqInfo(int pull_fail_times, int surplus_translate_times) {
            this.pull_fail_times = pull_fail_times;
            this.surplus_translate_times = surplus_translate_times;
        }

        public int getPull_fail_times() {
            return pull_fail_times;
        }

        public void setPull_fail_times(int pull_fail_times) {
            this.pull_fail_times = pull_fail_times;
        }

        public int getSurplus_translate_times() {
            return surplus_translate_times;
        }

        public void setSurplus_translate_times(int surplus_translate_times) {
            this.surplus_translate_times = surplus_translate_times;
        }
    }
}
