/*
 * Zookeeper data record pairing a flow id with its full Flow definition; unknown JSON properties
 * are ignored on read, so extra fields don't break deserialization.
 */
package com.calnelor.janus.flow.sys.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.calnelor.apollo.zookeeper.model.ZookeeperData;
import com.calnelor.janus.flow.core.entity.Flow;

import lombok.Data;

/**
 * 节点配置实体类.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@Data
public class FlowZKModel extends ZookeeperData {
    private static final long serialVersionUID = 4765981189735126008L;

    /**
     * flowId.
     */
    private String flowId;


    /**
     * flow实体.
     */
    private Flow flow;

}
