/*
 * Keeps three lookup maps built from all valid subscription tags: publication to subscriber app
 * keys, publication plus subscriber to a copied tag DTO, and subscriber to one composite key.
 * initAll builds fresh maps and then replaces the public fields one at a time, so a reader between
 * those assignments can see a mix of old and new maps. An empty tag list leaves all three
 * unchanged.
 */
package com.calnelor.janus.message.core.cache;

import com.calnelor.janus.message.common.dto.api.CacheSubscriptionTagDTO;
import com.calnelor.janus.message.common.utils.XBeanUtils;
import com.calnelor.janus.message.core.service.ISubscriptionTagService;
import com.calnelor.janus.message.entity.SubscriptionTag;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class SubTagLocalCache {

    public Map<String/** pubAppKey,pubCode **/, Set<String>/** subAppKeys **/> pubAppKeyAndPubCode2SubKeys = new ConcurrentHashMap<>();

    public Map<String, CacheSubscriptionTagDTO> pubKeyAndPubCodeAndSubKey2Tag = new HashMap<>();

    /**
     * Holds one key per subscriber app key; when a subscriber has several tags, the last tag in
     * the service's list wins.
     */
    public Map<String/** subAppKey **/, String/** pubAppKey@@pubCode@@subAppKey **/> subAppKeyAndPubCode2SubKeys = new ConcurrentHashMap<>();


    @Autowired
    private ISubscriptionTagService subTagService;

    public void initAll() {
        Map<String,Set<String>> pubAppKeyAndPubCode2SubKeysTemp = new ConcurrentHashMap<>();
        Map<String, CacheSubscriptionTagDTO> pubKeyAndPubCodeAndSubKey2TagTemp = new HashMap<>();
        Map<String,String> subAppKeyAndPubCode2SubKeysTemp = new ConcurrentHashMap<>();

        List<SubscriptionTag> tags = subTagService.findAllValid();
        if(CollectionUtils.isEmpty(tags)){
            return;
        }
        if(CollectionUtils.isNotEmpty(tags)){
            for (SubscriptionTag tag : tags) {
                String key = getKey(tag.getPubAppKey(),tag.getPubCode(),tag.getSubAppKey());
                //subAppKey
                subAppKeyAndPubCode2SubKeysTemp.put(tag.getSubAppKey(),key);
                CacheSubscriptionTagDTO tagDTO = (CacheSubscriptionTagDTO) XBeanUtils.copyBeanNoException(tag,CacheSubscriptionTagDTO.class);
                // Tags that share pub app key, pub code and subscriber app key after upper-casing
                // collapse to the last one.
                pubKeyAndPubCodeAndSubKey2TagTemp.put(key ,tagDTO);

                //pubAppKey  pubCode
                String appKeyAndPubCode =PubLocalCache.appendAppKeyAndPubCode(tag.getPubAppKey(), tag.getPubCode());
                // The set is created the first time a publication is seen and reused afterwards,
                // so each subscriber app key appears once per publication.
                Set<String> subAppKeySet = pubAppKeyAndPubCode2SubKeysTemp.get(appKeyAndPubCode);
                if(CollectionUtils.isEmpty(subAppKeySet)){
                    subAppKeySet= new HashSet<>();
                }
                subAppKeySet.add(tag.getSubAppKey());
                pubAppKeyAndPubCode2SubKeysTemp.put(appKeyAndPubCode,subAppKeySet);
            }
        }
        subAppKeyAndPubCode2SubKeys = subAppKeyAndPubCode2SubKeysTemp;
        pubKeyAndPubCodeAndSubKey2Tag = pubKeyAndPubCodeAndSubKey2TagTemp;
        pubAppKeyAndPubCode2SubKeys = pubAppKeyAndPubCode2SubKeysTemp;
    }

    private String getKey(String appKeyOfPub,String pubCode,String appKeyOfSub){
        // Example: ("ab", "p1", "cd") gives "AB@@P1@@CD"; upper-casing makes lookups
        // case-insensitive.
        String key = appKeyOfPub + "@@" + pubCode + "@@" + appKeyOfSub ;
        return key.toUpperCase();
    }

    public Set<String> getSubAppKey(String pubAppKey,String pubCode){
        String appKeyAndPubCode = PubLocalCache.appendAppKeyAndPubCode(pubAppKey, pubCode);
        return pubAppKeyAndPubCode2SubKeys.get(appKeyAndPubCode);
    }

    /**
     * Parameters arrive as pub code, pub app key, subscriber app key but are passed to getKey as
     * pub app key, pub code, subscriber app key. Returns null if no valid tag matches.
     */
    public CacheSubscriptionTagDTO getByPubCodeAndSubAppKey(String pubCode,String appKeyOfPub,String appKeyOfSub){
        String key = getKey(appKeyOfPub,pubCode,appKeyOfSub);
        CacheSubscriptionTagDTO tagDTO =  pubKeyAndPubCodeAndSubKey2Tag.get(key);
        return tagDTO;
    }

    public String getKeyBySubAppkey(String subAppKey){
        return subAppKeyAndPubCode2SubKeys.get(subAppKey);
    }

}
