/*
 * Extends MyBatis-Plus IService CRUD for flow logic model data with a list query driven by
 * LogicModelDataParam, a paged query driven by LogicModelDataPageParam, and logicDelete by id.
 */
package com.calnelor.janus.flow.sys.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.calnelor.janus.commons.util.PageUtils;
import com.calnelor.janus.flow.sys.entity.FlowLogicModelData;
import com.calnelor.janus.flow.sys.param.LogicModelDataPageParam;
import com.calnelor.janus.flow.sys.param.LogicModelDataParam;

import java.util.List;

/**
 * 业务逻辑管理
 */
public interface FlowLogicDataService extends IService<FlowLogicModelData> {

    List<FlowLogicModelData> queryLogicData(LogicModelDataParam dataParam);

    PageUtils queryPage(LogicModelDataPageParam pageInfo);

    boolean logicDelete(String id);
}
