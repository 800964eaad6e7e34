/*
 * Caches the subscriptions of the current token, keyed by service code, in a shared static map. On
 * each successful reload it also hands the full list to ReceiveSubCache to reconfigure the receive
 * threads. fetchCache triggers a reload on a miss, and getSubInfos exposes the live map itself.
 */
package com.calnelor.janus.pubsub.sdk.cache;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calnelor.apollo.utils.ErrorUtil;
import com.calnelor.apollo.utils.JacksonUtil;
import com.calnelor.janus.pubsub.sdk.PubSubClient;
import com.calnelor.janus.pubsub.sdk.ReceiveSubCache;
import com.calnelor.janus.pubsub.sdk.dto.SubDto;
import com.calnelor.janus.pubsub.sdk.utils.HttpUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 订阅内容更新
 */
public class SubServiceTageCache implements PubSubCache {

    private static final Logger log = LoggerFactory.getLogger(SubServiceTageCache.class);

    private static SubServiceTageCache instance;
    private static final String USERSUBS_URL = "/pubsub-ops/sub/usersubs";
    /**
     * Double-checked lazy singleton guarded by the class monitor.
     */
    public static SubServiceTageCache getInstance(){
        if (instance==null){
            synchronized(SubServiceTageCache.class){
                if (instance==null){
                    instance=new SubServiceTageCache();
                }
            }
        }
        return  instance;
    }
    private static final Map<String, SubDto> QUEUE_SERVICE_TAG_MAP = new ConcurrentHashMap<>();


    /**
     * 根据service拿到SubDto
     * @param requestName
     * @return
     */
    public SubDto fetchCache(String requestName) {
        // A miss reloads the entire subscription list while holding the map lock, so lookups from
        // other threads wait for the HTTP call. The method returns null when the code is still
        // absent.
        synchronized (QUEUE_SERVICE_TAG_MAP) {
            SubDto subDto = QUEUE_SERVICE_TAG_MAP.get(requestName);
            if (subDto == null) {
                refreshCace() ;
            }
            if (QUEUE_SERVICE_TAG_MAP.containsKey(requestName)) {
                return QUEUE_SERVICE_TAG_MAP.get(requestName);
            } else {
                return null;
            }
        }
    }

    /**
     * 拉取订阅关系并刷新receive线程配置
     */
    @Override
    public void refreshCace(){
        String url = PubSubClient.getInstance().getOpsAddress() + ":" + PubSubClient.getInstance().getPort() + USERSUBS_URL;
        try {
            Map<String, String> body = new HashMap<>();
            body.put("token", PubSubClient.getInstance().getToken());
            String reponseStr = new HttpUtil().postJson(url, JacksonUtil.getInstance().toJson(body), false);
            // An empty response, or an empty or missing "result" array, keeps the previous
            // subscriptions and skips the receive-thread refresh.
            if (StringUtils.isEmpty(reponseStr)) {
                log.warn("pubsub http no user  subs");
                return;
            }

            JSONObject responseMap = JacksonUtil.getInstance().fromJson(reponseStr, JSONObject.class);
            JSONArray result = responseMap.getJSONArray("result");
            if (result == null || result.size() <= 0) {
                return;
            }
            List<SubDto> subList = JacksonUtil.getInstance().fromJsonToList(JacksonUtil.getInstance().toJson(result), SubDto.class);
            if (!CollectionUtils.isEmpty(subList)) {
                // Clearing, refilling and the thread refresh all run under the map lock, so
                // readers that synchronize on the map never see a half-built set, and the receive
                // threads get the same list that was cached. Codes absent from the new list are
                // removed.
                synchronized (QUEUE_SERVICE_TAG_MAP) {
                    QUEUE_SERVICE_TAG_MAP.clear();
                    boolean changedTag = false;
                    for (SubDto subt : subList) {
                        QUEUE_SERVICE_TAG_MAP.put(subt.getServiceCode(), subt);
                    }
                    ReceiveSubCache.getInstance().refreshSubThredConfig(subList);

                }
            } else {
                log.warn("pubsub http no user subs");
            }

        } catch (Exception ex) {
            // Any failure, from HTTP, parsing or the thread refresh, is logged and swallowed,
            // leaving whatever state the map reached.
            log.error("pubsub 拉取配置失败", ErrorUtil.getStackMsg(ex));
        }

    }

    /**
     * Returns the backing concurrent map rather than a copy, so callers see later reloads and can
     * modify the cache.
     */
    public Map<String, SubDto> getSubInfos() {
        return QUEUE_SERVICE_TAG_MAP;
    }






}
