/*
 * Declares the flow operations that FsFlowServiceImpl implements. They cover saving a flow with
 * its nodes and links, and looking up one flow by bound API, bound action, id or a mix of filters.
 * The rich variants also attach nodes and links. The rest list flows, publish or unpublish them
 * through their status, and soft-delete them.
 */
package com.calnelor.janus.flow.sys.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.calnelor.janus.commons.dto.R;
import com.calnelor.janus.flow.sys.entity.FlowEntity;
import com.calnelor.janus.flow.sys.param.FlowQueryParam;

import java.util.List;

/**
 * 流程表
 */
public interface FlowService extends IService<FlowEntity> {

    /**
     * 保存工作流
     */
    R saveDataFlow(FlowEntity dataFlow) throws Exception;

    /**
     * 通过绑定接口查询工作流
     */
    FlowEntity richDataByBoundApiId(String boundApi);

    /**
     * 通过绑定action查询工作流
     */
    FlowEntity richDataByBoundAction(String boundAction);

    /**
     * 通过id查询工作流
     */
    FlowEntity richDataById(String flowId);

    /**
     * 通过绑定的接口和项目id查找工作流
     */
    FlowEntity findByApiId(String projectId, String apiId);

    /**
     * 通过action查找工作流
     */
    FlowEntity findByAction(String action, String type);

    FlowEntity findOneFlow(String projectId, String action, String api, String type);

    List<FlowEntity> findAll();

    List<FlowEntity> findSimpleFlow(String status);

    R publishFlow(String flowId);

    R unPublishFlow(String flowId);

    List<FlowEntity> find(FlowQueryParam params);

    boolean deleteById(String flowId);

}
