/*
 * Estimates how many instances of the service are running by counting keys in Redis. Every minute
 * each instance writes a key made of the prefix and its intranet IP, with a two-minute expiry,
 * then counts all keys with that prefix. An instance that stops writing drops out of the count
 * once its key expires. getPodCount returns the figure from the latest run.
 */
package com.calnelor.janus.message.core.service.impl;

import com.calnelor.janus.message.common.utils.NetworkUtils;
import com.calnelor.janus.message.core.service.IPodService;

import java.util.Set;
import java.util.concurrent.TimeUnit;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Service;

/**
 * pod服务
 *
 */
@Service
public class PodServiceImpl implements IPodService {

    private static final Logger log = LoggerFactory.getLogger(PodServiceImpl.class);

    /**
     * redis key前缀
     */
    private static final String KEY_PREFIX = "mb-pod-";

    @Resource
    private RedisTemplate<String, Object> redisTemplate;

    /**
     * pod个数，默认1个
     */
    private int podCount = 1;

    /**
     * 定时向pod注册信息到redis集群，2分钟过期(2次寿命)，1分钟刷新一次
     */
    @Scheduled(fixedRate = 60000, initialDelay = 0)
    public void registerPod() {
        // Writing before counting makes sure this instance's own key is part of the count.
        redisTemplate.opsForValue().set(KEY_PREFIX + NetworkUtils.INTRANET_IP, 1, 2, TimeUnit.MINUTES);
        Set<String> keys = redisTemplate.keys(KEY_PREFIX + "*");
        // When no keys are found, the previous count is kept, starting from 1.
        if (CollectionUtils.isNotEmpty(keys)) {
            podCount = keys.size();
        }
    }

    @Override
    public int getPodCount() {
        return this.podCount;
    }
}
