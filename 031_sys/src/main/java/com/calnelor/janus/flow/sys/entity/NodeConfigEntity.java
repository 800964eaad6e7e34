/*
 * Holds one field-name and field-value pair bound to a node within a flow version, persisted as a
 * row of t_janus_flow_node_config.
 */
package com.calnelor.janus.flow.sys.entity;

import com.baomidou.mybatisplus.annotation.TableName;
import com.calnelor.janus.commons.dto.BaseEntity;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 节点配置（参数、字段绑定）
 */
@TableName("t_janus_flow_node_config")
@Data
@NoArgsConstructor
public class NodeConfigEntity extends BaseEntity {

    /**
     * 节点标识
     */
    private String nodeId;

    /**
     * 流程版本标识
     */
    private String flowId;

    /**
     * 字段名称
     */
    private String fieldName;

    /**
     * 字段值
     */
    private String fieldValue;

    /**
     * Takes flowId before nodeId, the reverse of the field order, so callers passing both strings
     * must not swap them.
     */
    public NodeConfigEntity(String flowId, String nodeId, String fieldName, String fieldValue){
        this.flowId = flowId;
        this.nodeId = nodeId;
        this.fieldName = fieldName;
        this.fieldValue = fieldValue;
    }
}
