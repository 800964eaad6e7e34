/*
 * Keeps one SensitiveFilter per event id in local memory and uses a per-server Redis flag to
 * decide when to rebuild it. deleteCache removes the event's word list from Redis and sets this
 * server's flag to "1". getFilter reads the flag, resets it to "0", and rebuilds the filter from
 * the Redis list when the flag was not "0" or nothing is cached yet.
 */
package com.calnelor.janus.message.portal.event.filter.cache;

import com.calnelor.janus.message.common.enums.CacheKey;
import com.calnelor.janus.message.core.cache.XRedisCacheUtil;
import com.calnelor.janus.message.portal.event.filter.core.SensitiveFilter;
import com.calnelor.janus.message.uitls.UniqIdUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.validation.constraints.NotNull;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * 敏感词缓存管理类（单机）
 */
@Component
public class SenstiveWordsCacheMgr {

    private static final Logger log = LoggerFactory.getLogger(SenstiveWordsCacheMgr.class);

    ///服务器标识
    private static String serverId = UniqIdUtils.getInstance().getUniqID();

    public static String NEED = "1";
    public static String NEED_NOT = "0";
    /**
     * 事件id + 过滤器
     */
    public Map<String, SensitiveFilter> eventFilterMap = new HashMap<>();

    /**
     * 获取服务器敏感词是否要更新
     *
     * @param eventId 事件id
     */
    public boolean getServerNeedUpdate(@NotNull String eventId){
        String key = CacheKey.getServerOfSenstiveWordKey(serverId,eventId);
        String need =   XRedisCacheUtil.StringOps.get(key);
        // Returns false only for an exact "0"; any other result, including none, counts as needing
        // an update, so the first call for an event reloads.
        if(NEED_NOT.equals(need)){
            return false;
        }
        return true;
    }

    /**
     * 根据事件id获取敏感词过滤器，如果敏感词有更新，则重新加载过滤器
     */
    public SensitiveFilter getFilter(String eventId){
        if(StringUtils.isEmpty(eventId)){
            log.error("getFilter eventId is {}",eventId);
            throw new IllegalArgumentException("参数错误,"+eventId);
        }
        SensitiveFilter filter = null;
        filter = eventFilterMap.get(eventId);
        boolean need = getServerNeedUpdate(eventId);
        // The flag is reset to "0" before the reload, so only this call sees the pending update;
        // later calls reuse the cached filter until deleteCache writes "1" again.
        String needKey = CacheKey.getServerOfSenstiveWordKey(serverId,eventId);
        //更新过就标记为不需要更新
        XRedisCacheUtil.StringOps.set(needKey,NEED_NOT);
        //如果需要更新，或者过滤器为空，重新加载敏感词，
        if(need || filter == null){
            //更新
            String key = CacheKey.getSenstiveWordKey(eventId);
            List<String> wordList = new ArrayList<>();
            // When no update is pending but nothing is cached, the filter is built from this empty
            // list without reading Redis.
            if(need){
                long len = XRedisCacheUtil.ListOps.lSize(key);
                // A Redis LRANGE end index is inclusive and clamped, so passing the length returns
                // every element: with 3 words, the range 0..3 yields indices 0, 1 and 2.
                wordList = XRedisCacheUtil.ListOps.lRange(key, 0L, len);
            }
            filter = new SensitiveFilter(wordList);
        }
        eventFilterMap.put(eventId,filter);
        return filter;
    }

    /**
     *  更新敏感词的时候，就删除现有缓存
     */
    public void deleteCache(String eventId){
        String key = CacheKey.getSenstiveWordKey(eventId);
        XRedisCacheUtil.KeyOps.delete(key);
        //设为需要更新
        String needKey = CacheKey.getServerOfSenstiveWordKey(serverId,eventId);
        XRedisCacheUtil.StringOps.set(needKey,NEED);
    }

}
