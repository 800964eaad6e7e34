package com.calnelor.phoenix.pim.common.util;

import java.util.Collections;
import java.util.concurrent.TimeUnit;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.data.redis.core.script.DefaultRedisScript;
import org.springframework.stereotype.Component;

/**
 * Redis 分布式锁
 */
@Component
public class PimRedisUtil {

    private static final DefaultRedisScript<Long> RELEASE = new DefaultRedisScript<>(
            "if redis.call('get', KEYS[1]) == ARGV[1] then return redis.call('del', KEYS[1]) else return 0 end", Long.class);

    private final StringRedisTemplate redisTemplate;

    public PimRedisUtil(StringRedisTemplate redisTemplate) {
        this.redisTemplate = redisTemplate;
    }

    public String getInvoiceLockKey(String invoiceCode, String invoiceNo) {
        return "pim:lock:invoice:" + invoiceCode + "_" + invoiceNo;
    }

    public String getBillLockKey(String billNo, String accountantNo) {
        return "pim:lock:bill:" + billNo + "_" + accountantNo;
    }

    /**
     * 加锁, 失败时每隔 sleepMillis 重试, 最多 retryTimes 次
     *
     * @param expireMillis 锁过期时间(毫秒)
     */
    public boolean tryGetDistributedLock(String lockKey, String lockValue, int expireMillis, int retryTimes, long sleepMillis) {
        for (int i = 0; ; i++) {
            Boolean ok = redisTemplate.opsForValue().setIfAbsent(lockKey, lockValue, expireMillis, TimeUnit.MILLISECONDS);
            if (Boolean.TRUE.equals(ok)) {
                return true;
            }
            if (i >= retryTimes) {
                return false;
            }
            try {
                Thread.sleep(sleepMillis);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
    }

    /**
     * 释放锁(仅当仍是自己持有)
     */
    public boolean releaseDistributedLock(String lockKey, String lockValue) {
        Long n = redisTemplate.execute(RELEASE, Collections.singletonList(lockKey), lockValue);
        return n != null && n > 0;
    }
}
