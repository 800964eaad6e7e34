/*
 * Declares access to node mappings, the links between a flow's nodes, by flow id: listing valid
 * links and soft-deleting all of them.
 */
package com.calnelor.janus.flow.sys.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.calnelor.janus.flow.sys.entity.NodeMappingEntity;

import java.util.List;

/**
 * 数据子级
 */
public interface NodeMappingService extends IService<NodeMappingEntity> {

    List<NodeMappingEntity> ListRichByFlowId(String flowId);

    boolean deleteLogicByFlowId(String flowId);
}
