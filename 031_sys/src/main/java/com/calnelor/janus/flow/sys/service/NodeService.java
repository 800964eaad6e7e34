/*
 * Declares node operations keyed by flow id on top of IService CRUD: a batch save-or-update, plain
 * and rich listing, and deletion of a flow's nodes.
 */
package com.calnelor.janus.flow.sys.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.calnelor.janus.flow.sys.entity.NodeEntity;

import java.util.List;

/**
 * 节点
 */
public interface NodeService extends IService<NodeEntity> {

    boolean saveOrUpdateBatchNode(List<NodeEntity> nodeEntityList);

    List<NodeEntity> listByFlowId(String flowId);

    List<NodeEntity> listRichByFlowId(String flowId);

    boolean deleteByFlowId(String flowId);
}
