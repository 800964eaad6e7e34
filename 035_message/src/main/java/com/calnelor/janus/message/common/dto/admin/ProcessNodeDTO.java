/*
 * A mutable ProcessNode implementation. The interface getters return fields filled through the
 * plain setters, so request data can be used wherever a ProcessNode is expected.
 */
package com.calnelor.janus.message.common.dto.admin;

import com.calnelor.janus.message.entity.ProcessNode;

import io.swagger.annotations.ApiModelProperty;
import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * Equality and hash code use the four fields declared here.
 */
@EqualsAndHashCode
@ToString
public class ProcessNodeDTO implements ProcessNode {

    /**
     * Leaves every field null until the setters run.
     */
    public ProcessNodeDTO() {}

    @ApiModelProperty(value = "ID")
    private String id;

    @ApiModelProperty(value = "处理集ID")
    private String processSetId;

    /**
     * A node with a smaller value runs before one with a larger value in the same processing set,
     * so two nodes with equal values have no defined order between them.
     */
    @ApiModelProperty(value = "处理顺序(数值越小优先级越高)")
    private Integer processSeq;

    /**
     * Free text with no check here. Whatever reads it decides what each type means.
     */
    @ApiModelProperty(value = "节点类型")
    private String nodeType;

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getProcessSetId() {
        return processSetId;
    }

    @Override
    public Integer getProcessSeq() {
        return processSeq;
    }

    @Override
    public String getNodeType() {
        return nodeType;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setProcessSetId(String processSetId) {
        this.processSetId = processSetId;
    }

    public void setProcessSeq(Integer processSeq) {
        this.processSeq = processSeq;
    }

    public void setNodeType(String nodeType) {
        this.nodeType = nodeType;
    }
}
