/*
 * Zookeeper data record tying a cache id to its cache definition; unknown JSON properties are
 * skipped, so data with extra fields still loads.
 */
package com.calnelor.janus.flow.sys.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.calnelor.apollo.zookeeper.model.ZookeeperData;
import com.calnelor.janus.flow.sys.entity.CacheDefineEntity;

import lombok.Data;

import java.io.Serializable;

/**
 * 节点配置实体类.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@Data
public class FlowCacheZKModel extends ZookeeperData implements Serializable {
    /**
     * A fixed serial version keeps Java-serialized copies readable after recompiling.
     */
    private static final long serialVersionUID = 4765981189735126008L;

    /**
     * cacheId
     */
    private String cacheId;


    /**
     * 缓存定义
     */
    private CacheDefineEntity cache;

}
