/*
 * Keeps one Guava RateLimiter per key of the form prefix + "-" + limiterName, for example "pub-a".
 * The map is static, so every instance shares it. create must run before update or tryAcquire,
 * which assert that the limiter exists.
 */
package com.calnelor.janus.message.core.service.impl;

import com.google.common.util.concurrent.RateLimiter;
import com.calnelor.janus.message.core.service.IRateLimitService;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.stereotype.Service;
import org.springframework.util.Assert;

/**
 * @description: guava木桶限流实现
 */
@Service(value = "guava")
public class GuavaRateLimitServiceImpl implements IRateLimitService {

    /**
     * 分隔符
     */
    private static final String DELIMITER = "-";

    /**
     * 账号（pubCode）-限流器(rateLimiter)
     */
    private static final Map<String, RateLimiter> PUB_CODE_LIMITER_MAP = new ConcurrentHashMap<>();


    @Override
    public void create(String prefix, String limiterName, long permitsPerSecond) {
        // Assert.hasText rejects null, empty or whitespace-only names with an
        // IllegalArgumentException.
        Assert.hasText(prefix, "Limiter name prefix must NOT be empty!");
        Assert.hasText(limiterName, "Limiter name must NOT be empty!");
        // putIfAbsent keeps an existing limiter and its rate, so changing the rate of a limiter
        // that already exists needs update.
        PUB_CODE_LIMITER_MAP.putIfAbsent(prefix+DELIMITER+limiterName,  RateLimiter.create(permitsPerSecond));
    }

    @Override
    public void update(String prefix, String limiterName, long permitsPerSecond) {
        Assert.hasText(prefix, "Limiter name prefix must NOT be empty!");
        Assert.hasText(limiterName, "Limiter name must NOT be empty!");
        RateLimiter rateLimiter = PUB_CODE_LIMITER_MAP.get(prefix+DELIMITER+limiterName);
        Assert.notNull(rateLimiter, "Please initialize limiter [" + limiterName + "] before use!");
        // The rate changes on the stored limiter itself, so callers sharing the key see the new
        // rate.
        rateLimiter.setRate(permitsPerSecond);
    }

    @Override
    public double getRate(String prefix, String limiterName) {
        RateLimiter rateLimiter = PUB_CODE_LIMITER_MAP.get(prefix+DELIMITER+limiterName);
        // Returns the permits per second of the stored limiter, which must have been created
        // first.
        return rateLimiter.getRate();
    }

    @Override
    public boolean tryAcquire(String prefix, String limiterName) {
        return this.tryAcquire(prefix,limiterName, 1);
    }

    @Override
    public boolean tryAcquire(String prefix, String limiterName, int permits) {
        Assert.hasText(prefix, "Limiter name prefix must NOT be empty!");
        Assert.hasText(limiterName, "Limiter name must NOT be empty!");
        RateLimiter rateLimiter = PUB_CODE_LIMITER_MAP.get(prefix+DELIMITER+limiterName);
        Assert.notNull(rateLimiter, "Please initialize limiter [" + limiterName + "] before use!");
        // Does not wait: it returns false at once if the permits are not available now.
        return rateLimiter.tryAcquire(permits);
    }

    @Override
    public boolean isExists(String prefix, String limiterName) {
        Assert.hasText(prefix, "Limiter name prefix must NOT be empty!");
        Assert.hasText(limiterName, "Limiter name must NOT be empty!");
        // Only checks presence, so callers can decide whether create is needed.
        return PUB_CODE_LIMITER_MAP.containsKey(prefix+DELIMITER+limiterName);
    }

}
