package com.calnelor.janus.message.core.cache;

import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.stereotype.Component;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Redis 字符串/列表/键操作的静态入口，模板在启动时注入
 */
@Component
public class XRedisCacheUtil {

    private static StringRedisTemplate template;

    public XRedisCacheUtil(StringRedisTemplate stringRedisTemplate) {
        XRedisCacheUtil.template = stringRedisTemplate;
    }

    public static class StringOps {

        public static String get(String key) {
            return template.opsForValue().get(key);
        }

        public static void set(String key, String value) {
            template.opsForValue().set(key, value);
        }

        public static boolean setIfAbsent(String key, String value, long timeout, TimeUnit unit) {
            return Boolean.TRUE.equals(template.opsForValue().setIfAbsent(key, value, timeout, unit));
        }

        public static Long incrBy(String key, long delta) {
            return template.opsForValue().increment(key, delta);
        }

        public static Long decrBy(String key, long delta) {
            return template.opsForValue().decrement(key, delta);
        }
    }

    public static class ListOps {

        public static Long lLeftPush(String key, String value) {
            return template.opsForList().leftPush(key, value);
        }

        public static Long lLeftPushAll(String key, List<String> values) {
            if (values == null || values.isEmpty()) {
                return lSize(key);
            }
            return template.opsForList().leftPushAll(key, values);
        }

        public static String lLeftPop(String key) {
            return template.opsForList().leftPop(key);
        }

        public static String lRightPop(String key, long timeout, TimeUnit unit) {
            return template.opsForList().rightPop(key, timeout, unit);
        }

        public static List<String> lRange(String key, long start, long end) {
            List<String> list = template.opsForList().range(key, start, end);
            return list == null ? Collections.emptyList() : list;
        }

        public static List<String> lWholeList(String key) {
            return lRange(key, 0, -1);
        }

        public static long lSize(String key) {
            Long size = template.opsForList().size(key);
            return size == null ? 0 : size;
        }
    }

    public static class KeyOps {

        public static boolean delete(String key) {
            return Boolean.TRUE.equals(template.delete(key));
        }
    }
}
