package com.calnelor.phoenix.pim.common.util;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 进程内缓存(外部接口结果), 条目 10 分钟后失效
 */
public class PimCacheUtil {

    private static final long TTL_MILLIS = 10 * 60 * 1000L;
    private static final int MAX_SIZE = 10000;
    private static final ConcurrentHashMap<String, Object[]> CACHE = new ConcurrentHashMap<>();

    public static Object get(String key) {
        Object[] entry = CACHE.get(key);
        if (entry == null) {
            return null;
        }
        if ((long) entry[1] < System.currentTimeMillis()) {
            CACHE.remove(key, entry);
            return null;
        }
        return entry[0];
    }

    public static void put(String key, Object value) {
        if (value == null) {
            CACHE.remove(key);
            return;
        }
        if (CACHE.size() >= MAX_SIZE) {
            long now = System.currentTimeMillis();
            CACHE.entrySet().removeIf(e -> (long) e.getValue()[1] < now);
            if (CACHE.size() >= MAX_SIZE) {
                CACHE.clear();
            }
        }
        CACHE.put(key, new Object[]{value, System.currentTimeMillis() + TTL_MILLIS});
    }
}
