/*
 * Caches Pub records in memory under several keys, so a pub can be resolved by app key plus pub
 * code, by pub code alone, or by pub code plus environment. initAll rebuilds every view from
 * pubService and pubAttrService and swaps them in together. add, update and del then patch the
 * views one record at a time through syncSlices. Each record's env comes from AppKeyLocalCache, so
 * that cache must be loaded first for env to be filled. get may hand back a record switched to the
 * backup MQ cluster.
 */
package com.calnelor.janus.message.core.cache;

import com.calnelor.janus.message.common.dto.api.CachePubDTO;
import com.calnelor.janus.message.common.utils.XBeanUtils;
import com.calnelor.janus.message.core.service.IPubAttrService;
import com.calnelor.janus.message.core.service.IPubService;
import com.calnelor.janus.message.entity.AppToken;
import com.calnelor.janus.message.entity.Pub;
import com.calnelor.janus.message.entity.PubAttr;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.lang.Nullable;
import org.springframework.stereotype.Component;

@Component
public class PubLocalCache {

    @Autowired
    private IPubService pubService;

    @Autowired
    private IPubAttrService pubAttrService;

    @Autowired
    private AppKeyLocalCache appKeyLocalCache;

    public static final String SPILT_CHAR = "@@";

    /**
     * appKey+pubCode 两者主键确定一条发布记录
     */
    public Map<String, CachePubDTO> appKeyAndPubCode2pub = new ConcurrentHashMap<>();
    /**
     * 切片处理，因为外部发送消息时可以不传appKey，所以需要部分数据能按pubCode查出来
     */
    public Map<String, List<CachePubDTO>> pubCode2pub = new ConcurrentHashMap<>();

    /**
     * 切片处理，按照环境处理
     */
    public Map<String, CachePubDTO> pubCodeEnv2pub = new ConcurrentHashMap<>();

    /**
     * key=appKey##pubCode； pubAttr的缓存
     */
    public Map<String, List<String>> appKeyAndPubCode2PubAttrs = new ConcurrentHashMap<>();

    /**
     * pubCode的缓存，用于快速校验当前pubCode是否存在
     */
    public Set<String> pubCodeSet = new HashSet<>();


    public void initAll() {
        // All views are built into local variables and assigned at the end, so readers keep seeing
        // the old, consistent data during a rebuild.
        Map<String, CachePubDTO> appKeyAndPubCode2pubTemp = new ConcurrentHashMap<>();
        Map<String, List<CachePubDTO>> pubCode2pubTemp = new ConcurrentHashMap<>();
        // The env view starts empty on every rebuild and is filled lazily by getByPubCodeAndEnv.
        Map<String, CachePubDTO> pubCodeEnv2pubTemp = new ConcurrentHashMap<>();
        Map<String, List<String>> appKeyAndPubCode2PubAttrsTemp = new ConcurrentHashMap<>();
        Set<String> pubCodeSetTemp = new HashSet<>();
        List<Pub> pubList = pubService.findAllValid();
        List<PubAttr> pubAttrs = pubAttrService.findAllValid();
        // Attribute names are grouped under appKey##pubCode keys, which are case-sensitive and use
        // a different separator from the upper-cased @@ keys.
        appKeyAndPubCode2PubAttrsTemp = groupByAttrName(pubAttrs);
        if (CollectionUtils.isNotEmpty(pubList)) {
            for (Pub pub : pubList) {
                //历史兼容性问题，没有与appKey，tag形成绑定的pubCode也需要加载到cache
                pubCodeSetTemp.add(pub.getPubCode());
                // Env stays unset when the app key has no valid token in AppKeyLocalCache.
                AppToken appToken = appKeyLocalCache.getByAppKey(pub.getAppKey());
                String appKeyAndPubCode = appendAppKeyAndPubCode(pub.getAppKey(), pub.getPubCode());
                CachePubDTO pubDTO = XBeanUtils.copyBeanNoException(pub, CachePubDTO.class);
                if (appToken != null) {
                    pubDTO.setEnv(appToken.getEnv());
                }
                pubDTO.setAttrNames(appKeyAndPubCode2PubAttrsTemp.get(buildKey(pub.getAppKey(), pub.getPubCode())));
                // Pubs whose keys become equal after upper-casing overwrite each other here, but
                // each of them stays in the per-pubCode list.
                appKeyAndPubCode2pubTemp.put(appKeyAndPubCode, pubDTO);
                // The per-pubCode list is keyed by the raw pub code, not upper-cased, so lookups
                // by pub code are case-sensitive.
                List<CachePubDTO> dtos = pubCode2pubTemp.get(pub.getPubCode());
                if (CollectionUtils.isEmpty(dtos)) {
                    dtos = new ArrayList<>();
                }
                dtos.add(pubDTO);
                pubCode2pubTemp.put(pub.getPubCode(), dtos);

            }
        }
        appKeyAndPubCode2pub = appKeyAndPubCode2pubTemp;
        pubCode2pub = pubCode2pubTemp;
        pubCodeEnv2pub = pubCodeEnv2pubTemp;
        appKeyAndPubCode2PubAttrs = appKeyAndPubCode2PubAttrsTemp;
        pubCodeSet = pubCodeSetTemp;
    }

    private String buildKey(String appKey, String pubCode) {
        String key = appKey + "##" + pubCode;
        return key;
    }

    private Map<String, List<String>> groupByAttrName(List<PubAttr> pubAttrs) {
        Map<String, List<String>> map = new HashMap<>();
        // Example: attrs (ak1, order, color) and (ak1, order, size) give {"ak1##order": [color,
        // size]}.
        for (PubAttr attr : pubAttrs) {
            String key = buildKey(attr.getAppKey(), attr.getPubCode());
            List<String> attrNames = new ArrayList<>();
            if (map.containsKey(key)) {
                attrNames = map.get(key);
            }
            attrNames.add(attr.getAttrName());
            map.put(key, attrNames);
        }
        return map;
    }

    public CachePubDTO getByPubCodeAndEnv(String pubCode, String env) {
        String key = pubCode + SPILT_CHAR + env;
        // Example: pubCode "order" with env "prod" gives the key "ORDER@@PROD".
        key = key.toUpperCase();
        CachePubDTO cachePubDTO = pubCodeEnv2pub.get(key);
        // On a miss, scans the pub code's list for a case-insensitive env match and memoises it;
        // when several records match, the last one is kept. A miss itself is not memoised.
        if (cachePubDTO == null) {
            List<CachePubDTO> dtos = pubCode2pub.get(pubCode);
            if (CollectionUtils.isNotEmpty(dtos)) {
                for(CachePubDTO dto : dtos) {
                    if (StringUtils.equalsIgnoreCase(dto.getEnv(), env)) {
                        cachePubDTO = dto;
                        pubCodeEnv2pub.put(key, dto);
                    }
                }
            }
        }
        return cachePubDTO;
    }

    public static String appendAppKeyAndPubCode(@Nullable String appKey, String pubCode) {
        // A null or empty app key becomes "", so a pub with no app key is stored under
        // "@@PUBCODE".
        if (StringUtils.isEmpty(appKey)) appKey = "";
        String key = appKey + SPILT_CHAR + pubCode;
        return key.toUpperCase();
    }

    public void add(CachePubDTO pub) {
        String appKeyAndPubCode = appendAppKeyAndPubCode(pub.getAppKey(), pub.getPubCode());
        CachePubDTO pubDTO = XBeanUtils.copyBeanNoException(pub, CachePubDTO.class);
        appKeyAndPubCode2pub.put(appKeyAndPubCode, pubDTO);
        syncSlices(pub.getPubCode(), appKeyAndPubCode, pubDTO);
    }

    /**
     * Same steps as add; put overwrites any entry with the same upper-cased key.
     */
    public void update(CachePubDTO pub) {
        String appKeyAndPubCode = appendAppKeyAndPubCode(pub.getAppKey(), pub.getPubCode());
        CachePubDTO pubDTO = XBeanUtils.copyBeanNoException(pub, CachePubDTO.class);
        appKeyAndPubCode2pub.put(appKeyAndPubCode, pubDTO);
        syncSlices(pub.getPubCode(), appKeyAndPubCode, pubDTO);
    }

    public void del(CachePubDTO pub) {
        String appKeyAndPubCode = appendAppKeyAndPubCode(pub.getAppKey(), pub.getPubCode());
        appKeyAndPubCode2pub.remove(appKeyAndPubCode);
        // Null tells syncSlices to drop the record from the per-pubCode list without adding a
        // replacement.
        syncSlices(pub.getPubCode(), appKeyAndPubCode, null);
    }

    private void syncSlices(String pubCode, String appKeyAndPubCode, @Nullable CachePubDTO pubDTO) {
        // A new list is built instead of editing the old one, so a reader iterating the old list
        // is not affected.
        List<CachePubDTO> dtos = new ArrayList<>();
        List<CachePubDTO> old = pubCode2pub.get(pubCode);
        if (old != null) {
            for (CachePubDTO dto : old) {
                // Records are matched on the upper-cased key, so an app key that differs only in
                // case still counts as the same record.
                if (!appendAppKeyAndPubCode(dto.getAppKey(), dto.getPubCode()).equals(appKeyAndPubCode)) {
                    dtos.add(dto);
                }
            }
        }
        if (pubDTO != null) {
            AppToken appToken = appKeyLocalCache.getByAppKey(pubDTO.getAppKey());
            if (appToken != null) {
                // In add and update, this object is the same one just put into
                // appKeyAndPubCode2pub, so that entry gets the env too.
                pubDTO.setEnv(appToken.getEnv());
            }
            dtos.add(pubDTO);
        }
        // When the last record for a pub code is removed, the code also leaves pubCodeSet.
        if (dtos.isEmpty()) {
            pubCode2pub.remove(pubCode);
            pubCodeSet.remove(pubCode);
        } else {
            pubCode2pub.put(pubCode, dtos);
            pubCodeSet.add(pubCode);
        }
        String prefix = (pubCode + SPILT_CHAR).toUpperCase();
        // Drops every memoised env entry for this pub code, e.g. "ORDER@@PROD" for "order", so
        // getByPubCodeAndEnv rebuilds it from the updated list.
        pubCodeEnv2pub.keySet().removeIf(k -> k.startsWith(prefix));
    }

    public boolean hasKey(String pubAppKey, String pubCode) {
        String appKeyAndPubCode = appendAppKeyAndPubCode(pubAppKey, pubCode);
        return appKeyAndPubCode2pub.containsKey(appKeyAndPubCode);
    }

    public boolean hasPubCode(String pubCode) {
        // Case-sensitive, unlike hasKey, which compares upper-cased keys.
        return pubCodeSet.contains(pubCode);
    }

    public CachePubDTO get(String pubAppKey, String pubCode) {
        //只有pubCode没有appKey，直接查询pubCode缓存。一般是历史数据，不是appKey+tag的数据。仅当只有一条满足条件时直接返回
        if (StringUtils.isEmpty(pubAppKey)) {
            List<CachePubDTO> dtos = pubCode2pub.get(pubCode);
            // With an empty app key and exactly one record, that record is used. With zero or
            // several records, it falls back to the "@@PUBCODE" entry.
            if (CollectionUtils.isNotEmpty(dtos) && dtos.size() == 1) {
                return getCachePubDTO(dtos.get(0));
            }
        }
        String appKeyAndPubCode = appendAppKeyAndPubCode(pubAppKey, pubCode);
        return getCachePubDTO(appKeyAndPubCode2pub.get(appKeyAndPubCode));
    }

    private CachePubDTO getCachePubDTO(CachePubDTO cachePubDTO) {
        // The backup cluster is used only when all three backup fields are non-blank and
        // backupMqClusterEnabled is "1".
        if (cachePubDTO != null && StringUtils.isNotBlank(cachePubDTO.getTopicNameB())
                && StringUtils.isNotBlank(cachePubDTO.getMqClusterCodeB())
                && StringUtils.isNotBlank(cachePubDTO.getMqTypeB())
                && StringUtils.isNotBlank(cachePubDTO.getBackupMqClusterEnabled())
                && "1".equals(cachePubDTO.getBackupMqClusterEnabled())) {
            CachePubDTO pubDTO = XBeanUtils.copyBeanNoException(cachePubDTO, CachePubDTO.class);
            // The returned record's cluster code, topic and MQ type take their B values.
            pubDTO.setMqClusterCode(pubDTO.getMqClusterCodeB());
            pubDTO.setTopicName(pubDTO.getTopicNameB());
            pubDTO.setMqType(pubDTO.getMqTypeB());
            return pubDTO;
        }
        return cachePubDTO;
    }

    public List<CachePubDTO> getAll() {
        // Returns null, not an empty list, when nothing is cached; otherwise a new list of the
        // values.
        if (MapUtils.isEmpty(appKeyAndPubCode2pub)) {
            return null;
        }
        return appKeyAndPubCode2pub.values().stream().collect(Collectors.toList());
    }


}
