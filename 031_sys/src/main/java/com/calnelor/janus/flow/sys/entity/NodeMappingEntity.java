/*
 * Records a directed link between two nodes of one flow version in t_janus_flow_node_mapping, with
 * lastNodeId as source and nextNodeId as target.
 */
package com.calnelor.janus.flow.sys.entity;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableName;
import com.calnelor.janus.commons.dto.BaseEntity;
import lombok.Data;

/**
 * @ClassName NodeMappingEntity
 * @Description 流程节点映射关系
 */
@TableName("t_janus_flow_node_mapping")
@Data
public class NodeMappingEntity extends BaseEntity {

    /**
     * 流程版本标识
     */
    private String flowId;

    /**
     * 上一个节点ID
     */
    private String lastNodeId;

    /**
     * 下一个节点ID
     */
    private String nextNodeId;

    /**
     * Neither from nor to is a column, so values set here are not written and read back as null.
     */
    @TableField(exist = false)
    private String from;

    @TableField(exist = false)
    private String to;

}
