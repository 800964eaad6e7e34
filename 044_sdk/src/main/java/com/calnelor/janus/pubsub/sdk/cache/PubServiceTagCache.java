/*
 * Holds a cache of publish settings keyed by service code and derives publish tags for an outgoing
 * message from its header. fetchCache reloads the whole map from the ops service when a code is
 * missing. fetchTag reads only what is already cached, so a code must be loaded first, through
 * fetchCache or refreshCace, before tags can be computed for it. The map is static, so every
 * instance shares it, and all reloads replace it under its own monitor.
 */
package com.calnelor.janus.pubsub.sdk.cache;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calnelor.apollo.utils.JacksonUtil;
import com.calnelor.janus.pubsub.sdk.PubSubClient;
import com.calnelor.janus.pubsub.sdk.dto.PubDto;
import com.calnelor.janus.pubsub.sdk.dto.ServiceTag;
import com.calnelor.janus.pubsub.sdk.msg.SealedMessage;
import com.calnelor.janus.pubsub.sdk.utils.HttpUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 缓存初始化 请求的serviceCode对应 的tag
 */
public class PubServiceTagCache implements PubSubCache {

    private static final Logger log = LoggerFactory.getLogger(PubServiceTagCache.class);

    private static PubServiceTagCache instance;
    private static final String USERPUBS_URL = "/pubsub-ops/pub/userpubs";
    private static final char JOIN_DEFAULT_TAG_CHAR = '_';
    /**
     * Lazily creates the singleton with double-checked locking, synchronizing on the
     * SubServiceTageCache class monitor.
     */
    public static PubServiceTagCache getInstance(){
        if (instance==null){
            synchronized(SubServiceTageCache.class){
                if (instance==null){
                    instance=new PubServiceTagCache();
                }
            }
        }
        return  instance;
    }
    private static final Map<String, PubDto> QUEUE_SERVICE_TAG_MAP = new ConcurrentHashMap<>();

    private static final String SPLIT_TAG_CHAR = ",";

    /**
     * get PubDto, refreshing the cache when missing
     *
     * @param requestName
     * @return
     */
    public PubDto fetchCache(String requestName) {
        // The map lock is held across the HTTP reload, so concurrent callers wait for it. A code
        // still absent after the reload yields null.
        synchronized (QUEUE_SERVICE_TAG_MAP) {
            PubDto pubDto = QUEUE_SERVICE_TAG_MAP.get(requestName);
            if (pubDto == null) {
                refreshCace();
            }
        

            if (QUEUE_SERVICE_TAG_MAP.containsKey(requestName)) {
                return QUEUE_SERVICE_TAG_MAP.get(requestName);
            } else {
                return null;
            }
        }
    }
    @Override
    public void refreshCace(){
        // Builds the endpoint from the client's ops address and port plus the fixed path, and
        // posts the client token as a JSON body.
        String url = PubSubClient.getInstance().getOpsAddress() + ":" + PubSubClient.getInstance().getPort() + USERPUBS_URL;
        try {
            Map<String, String> body = new HashMap<>();
            body.put("token", PubSubClient.getInstance().getToken());
            String reponseStr = new HttpUtil().postJson(url, JacksonUtil.getInstance().toJson(body), false);
            // An empty response, or an empty or missing "result" array, returns early and leaves
            // the current entries untouched.
            if (StringUtils.isEmpty(reponseStr)) {
                log.warn("pubsub http no user  pubs");
                return;
            }
            JSONObject responseMap = JacksonUtil.getInstance().fromJson(reponseStr, JSONObject.class);
            JSONArray result = responseMap.getJSONArray("result");
            if (result == null || result.size() <= 0) {
                return;
            }
            List<PubDto> pubDtoList = JacksonUtil.getInstance().fromJsonToList(JacksonUtil.getInstance().toJson(result), PubDto.class);
            if (!CollectionUtils.isEmpty(pubDtoList)) {
                // Clears and refills the map in one locked step, so codes missing from the new
                // list are dropped. Entries are keyed by serviceOpt.serviceCode.
                synchronized (QUEUE_SERVICE_TAG_MAP) {
                    QUEUE_SERVICE_TAG_MAP.clear();
                    pubDtoList.forEach(pub -> QUEUE_SERVICE_TAG_MAP.put(pub.getServiceOpt().getServiceCode(), pub));
                }
            } else {
                log.warn("pubsub http no user pubs");
            }
        } catch (Exception ex) {
            log.error("pubsub 请求失败", ex);
        }

    }
    /**
     * 根据SealedMessage头信息计算发布tag
     *
     * @param requestName
     * @param msg
     * @return
     */
    public List<String> fetchTag(String requestName, SealedMessage msg) {
        // Returns null for codes not in the cache, and also when the entry has no default tags.
        if (!QUEUE_SERVICE_TAG_MAP.containsKey(requestName)) {
            log.error("pubsub request:{} is forbidden", requestName);
            return null;
        }
        PubDto dto = QUEUE_SERVICE_TAG_MAP.get(requestName);
        List<ServiceTag> mainTags = dto.getDefaultTag();
        if (CollectionUtils.isEmpty(mainTags)) {
            log.error("pubsub default tag is null");
            return null;
        }
        List<String> tagList = new ArrayList<>(mainTags.size());
        for (ServiceTag tag : mainTags) {
            if (StringUtils.isBlank((CharSequence) msg.getHeader().getOthers().get(tag.getTagCode()))) {
                continue;
            }

            // A header value is split on commas and blank parts are skipped. For example, with
            // requestName "order" and header value "a,b", a tag with joinDefaultTag set yields
            // "order_a" and "order_b"; without it, the tags are "a" and "b".
            String[] splitTags = ((String) msg.getHeader().getOthers().get(tag.getTagCode())).split(SPLIT_TAG_CHAR);
            for (String tagTmp : splitTags) {
                if (!StringUtils.isBlank(tagTmp)) {
                    if (tag.isJoinDefaultTag()) {
                        tagList.add(requestName+JOIN_DEFAULT_TAG_CHAR + tagTmp);
                    } else {
                        tagList.add(tagTmp);
                    }
                }
            }
        }
        //加头tag
        List<ServiceTag> subTagJoinDefaultList = dto.getSubTagJoinDefault();
        // Each tag gets the sub-tag header values appended, in orderNo order and joined by '_'.
        // Sub values "x" and "y" turn "order_a" into "order_a_x_y". A missing header value joins
        // as an empty string.
        if (CollectionUtils.isNotEmpty(tagList) && CollectionUtils.isNotEmpty(subTagJoinDefaultList)) {
            String[] subTagValues = new String[subTagJoinDefaultList.size()];
            for (int i = 0; i < subTagJoinDefaultList.size(); i++) {
                subTagValues[i] = (String) msg.getHeader().getOthers().get(subTagJoinDefaultList.get(i).getTagCode());
            }
            String joinTags = StringUtils.join(subTagValues, JOIN_DEFAULT_TAG_CHAR);
            for (int j = 0; j < tagList.size(); j++) {
                tagList.set(j, tagList.get(j) + JOIN_DEFAULT_TAG_CHAR + joinTags);
            }
        }

        // When the service code counts as a tag, requestName is appended once if not already
        // present, so tagList can be non-empty even when no header tags matched.
        if (dto.getServiceOpt().isServiceCodeAsTag()) {
            //serviceCode作为标签时，缺少则追加serviceCode
            if (CollectionUtils.isEmpty(tagList) || !tagList.contains(requestName)) {
                tagList.add(requestName);
            }
        }


        return tagList;
    }


}
