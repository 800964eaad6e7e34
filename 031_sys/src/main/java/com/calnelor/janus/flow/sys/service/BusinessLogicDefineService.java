/*
 * Declares business logic definition operations on top of MyBatis-Plus IService CRUD: a paged
 * search, logicDelete by id, lookup by code and a listing of all definitions.
 */
package com.calnelor.janus.flow.sys.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.calnelor.janus.commons.util.PageUtils;
import com.calnelor.janus.flow.sys.entity.BusinessLogicDefine;
import com.calnelor.janus.flow.sys.param.LogicDefinePageParam;

import java.util.List;

/**
 * 业务逻辑管理
 */
public interface BusinessLogicDefineService extends IService<BusinessLogicDefine> {

    PageUtils queryPage(LogicDefinePageParam pageInfo);

    boolean logicDelete(String id);

    BusinessLogicDefine queryByCode(String code);

    List<BusinessLogicDefine> queryAll();
}
