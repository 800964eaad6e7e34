package com.calnelor.janus.message.core.cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 带过期时间的本地缓存
 */
public class LocalExpireCache {

    private static final Map<String, Entry> CACHE = new ConcurrentHashMap<>();

    private static class Entry {
        private final Object value;
        private final long expireAt;

        private Entry(Object value, long expireAt) {
            this.value = value;
            this.expireAt = expireAt;
        }
    }

    /**
     * @param expireMillis 存活毫秒数
     */
    public static void set(String key, Object value, long expireMillis) {
        long now = System.currentTimeMillis();
        CACHE.values().removeIf(e -> e.expireAt <= now);
        CACHE.put(key, new Entry(value, now + expireMillis));
    }

    /**
     * 不存在或已过期时返回 null
     */
    public static Object get(String key) {
        Entry entry = CACHE.get(key);
        if (entry == null) {
            return null;
        }
        if (entry.expireAt <= System.currentTimeMillis()) {
            CACHE.remove(key, entry);
            return null;
        }
        return entry.value;
    }
}
