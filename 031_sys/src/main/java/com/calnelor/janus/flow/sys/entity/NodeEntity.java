/*
 * Describes a flow node with its name, type, position, colour and figure, stored in
 * t_janus_flow_node; when Bean Validation runs, a blank nodeName or nodeType is rejected, and
 * unknown JSON properties are dropped on deserialization.
 */
package com.calnelor.janus.flow.sys.entity;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableName;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.calnelor.janus.commons.dto.BaseEntity;
import lombok.Data;

import java.util.List;
import java.util.Map;

import javax.validation.constraints.NotBlank;

/**
 * @ClassName NodeEntity
 * @Description 流程节点信息
 */
@TableName("t_janus_flow_node")
@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class NodeEntity extends BaseEntity {

    /**
     * 流程版本标识
     */
    private String flowId;

    /**
     * 节点名称
     */
    @NotBlank(message = "节点名称不能为空")
    private String nodeName;
    /**
     * 节点类型
     */
    @NotBlank(message = "节点类型不能为空")
    private String nodeType;

    /**
     * 节点位置信息
     */
    private String location;
    /**
     * 节点颜色信息
     */
    private String color;
    /**
     * 节点展示类型
     */
    private String figure;

    /**
     * Not a table column, so MyBatis-Plus leaves it out of inserts, updates and selects; the list
     * is only carried in memory or JSON.
     */
    @TableField(exist = false)
    private List<NodeConfigEntity> nodeConfigs;

    /**
     * Also excluded from the table mapping, like key below.
     */
    @TableField(exist = false)
    private Map<String, Object> extendDtoPropeties;

    @TableField(exist = false)
    private String key;

    /**
     * Unlike nodeConfigs, this string is mapped to a column and saved with the node row.
     */
    private String nodeConfig;

}
