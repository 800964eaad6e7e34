package com.calnelor.janus.message.core.service;

/**
 * 限流
 */
public interface IRateLimitService {

    /**
     * 创建限流器，每秒创建 rate 次.
     */
    void create(String appKey, String code, long rate);

    /**
     * 更新限流器
     */
    void update(String appKey, String code, long rate);

    /**
     * 获取限流, 每秒允许通过的次数
     */
    double getRate(String appKey, String code);

    /**
     * 尝试获取令牌
     */
    boolean tryAcquire(String appKey, String code);

    /**
     * 尝试获取令牌
     */
    boolean tryAcquire(String appKey, String code, int permits);

    /**
     * 是否已创建限流
     */
    boolean isExists(String appKey, String code);

}
