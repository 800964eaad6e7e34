/*
 * Keeps event configuration for each business code in a process-local concurrent map that is
 * backed by Redis. Lookups read the map first; on a miss they fetch the JSON string from Redis,
 * parse it into a CacheEventDTO and store it locally. A Redis set holds the known business codes,
 * and init runs one ThreadPoolReplayUtils task per code, then waits on a latch until all tasks
 * finish before marking the cache initialised. Write methods change only the Redis keys and the
 * code set, so local entries are dropped or refreshed through separate calls.
 */
package com.calnelor.janus.message.core.cache;

import com.alibaba.fastjson.JSON;
import com.calnelor.janus.message.common.dto.api.CacheEventDTO;
import com.calnelor.janus.message.common.dto.api.EventChannelSettingDTO;
import com.calnelor.janus.message.common.enums.CacheKey;
import com.calnelor.janus.message.common.utils.ThreadPoolReplayUtils;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * Event
 *
 */
@Component
public class EventConfigCacheMgr {

    private final static Logger log = LoggerFactory.getLogger(EventConfigCacheMgr.class);

    /**
     * Filled lazily by getObjectByEventId and emptied only by clearLocalCache, so a newer Redis
     * value stays hidden while an older parsed copy sits here.
     */
    public Map<String/*eventType*/, CacheEventDTO> localCacheOfEvent = new ConcurrentHashMap<>();

    /**
     * Volatile so a thread calling hasInit sees the flag written by the thread that ran init.
     */
    private volatile boolean init = false;
    /**
     *
     * 全部刷新所有event缓存
     */
    public void init() {
        List<String> keys = getAllEventKey();
        // With no codes in Redis this returns before the flag is set, so hasInit keeps reporting
        // false.
        if (CollectionUtils.isEmpty(keys)) {
            log.warn("redis can not found event cache");
            return;
        }
        // The count equals the number of codes, and each task counts down once after
        // initLocalCache, so await returns only after every task has reached that point.
        CountDownLatch countDownLatch = new CountDownLatch(keys.size());
        for (String key : keys) {
            ThreadPoolReplayUtils.execute(new Thread(() -> {
                initLocalCache(key);
                countDownLatch.countDown();
            }));
        }
        try {
            countDownLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }finally {
            // Set in finally, so the flag turns true once the wait ends, whether it completed or
            // was interrupted.
            init = true;
        }

    }

    /**
     * 是否已完成初始化
     */
    public boolean  hasInit() {
        return init;
    }

    /**
     * 根据业务编码初始化本地event缓存，当前为空实现
     * @param businessCode
     */
    public void initLocalCache(String businessCode) {
    }

    /**
     * 删除缓存，仅删除本地缓存
     * @param businessCode
     */
    public void clearLocalCache(String businessCode) {
        localCacheOfEvent.remove(businessCode);
    }

    /**
     * 根据业务编码刷新event缓存，如果是新增一条记录也需要调用此接口
     * @param businessCode
     */
    public void refreshLocalCache(String businessCode) {
        initLocalCache(businessCode);
    }


    /**
     * 通过库编码获取redis缓存
     * @param businessCode
     * @return
     */
    private String getByBusinessCode(String businessCode) {
        // addCache and removeCache build the same key, so reads and writes here address the same
        // Redis entry.
        String key = CacheKey.getPubConfig(businessCode);
        return XRedisCacheUtil.StringOps.get(key);
    }


    /**
     * 通过event业务编码获取本地缓存
     * @param businessCode
     * @return
     */
    public CacheEventDTO getObjectByEventId(String businessCode) {
        CacheEventDTO cacheEventDTO = localCacheOfEvent.get(businessCode);
        if (cacheEventDTO == null) {
            // 如果本地缓存没有则查询redis
            String eventCacheDto = getByBusinessCode(businessCode);
            // Only non-empty strings are stored locally; for an absent key every call goes back to
            // Redis.
            if (StringUtils.isEmpty(eventCacheDto)) {
                log.warn("get CacheEventDTO from redis not found");
                return null;
            }
            cacheEventDTO = JSON.parseObject(eventCacheDto, CacheEventDTO.class);
            localCacheOfEvent.put(businessCode, cacheEventDTO);
        }
        return cacheEventDTO;

    }

    /**
     * <p>
     *  全量库编码
     * </p>
     *
     */
    public List<String> getAllEventKey() {
        // One Redis set holds every business code; init iterates this list.
        Set<String> strings = XRedisCacheUtil.SetOps.sMembers(CacheKey.getAllPubCodeKey());
        return strings.stream().collect(Collectors.toList());
    }

    /**
     * <p>
     *  增加单个库编码
     * </p>
     *
     * @param businessCode
     */
    public boolean addItemToAllEventCache(String businessCode) {
        long size = XRedisCacheUtil.SetOps.sAdd(CacheKey.getAllPubCodeKey(), businessCode);
        // Redis reports how many members were actually added, so re-adding an existing code
        // returns false.
        return size > 0 ? true : false;
    }

    /**
     * <p>
     *  删除单个库编码
     * </p>
     *
     * @param businessCode
     */
    public boolean removeAllEventCacheItem(String businessCode) {
        long size = XRedisCacheUtil.SetOps.sRemove(CacheKey.getAllPubCodeKey(), businessCode);
        // Removing a code that is not in the set returns false.
        return size > 0 ? true : false;
    }

    /**
     * 增加缓存
     * @param businessCode
     * @param event
     */
    public void addCache(String businessCode, String event) {
        String redisKey = CacheKey.getPubConfig(businessCode);
        // Only Redis is written, and the local map keeps any older parsed entry for this code.
        XRedisCacheUtil.StringOps.set(redisKey, event);
    }

    /**
     * 删除缓存
     * @param businessCode
     */
    public boolean removeCache(String businessCode) {
        String redisKey = CacheKey.getPubConfig(businessCode);;
       return XRedisCacheUtil.KeyOps.delete(redisKey);
    }

    public CacheEventDTO getEventByCode(String businessCode) {
        return getObjectByEventId(businessCode);

    }

    public void refreshAll() {
        // Re-runs init over all codes without clearing the local map first.
        init();
    }

    /**
     * 获取配置的所有渠道
     * @param businessCode
     * @return
     */
    public List<EventChannelSettingDTO> getChannelConfigByBusinessCode(String businessCode) {
        CacheEventDTO cacheEventDTO = getEventByCode(businessCode);
        if (cacheEventDTO == null) {
            // Unknown codes give an empty list instead of null.
            return Collections.emptyList();
        }
        return cacheEventDTO.getSettingDto().getChannelConfigs();
    }

}
