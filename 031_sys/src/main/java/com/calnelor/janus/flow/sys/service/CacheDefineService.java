/*
 * Extends MyBatis-Plus IService CRUD for cache definition entities with a paged query, logicDelete
 * by id, and getByActon, which looks one entity up by a name string.
 */
package com.calnelor.janus.flow.sys.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.calnelor.janus.commons.util.PageUtils;
import com.calnelor.janus.flow.sys.entity.CacheDefineEntity;
import com.calnelor.janus.flow.sys.param.CacheDefinePageParam;

/**
 * 缓存处理
 */
public interface CacheDefineService extends IService<CacheDefineEntity> {

    PageUtils queryPage(CacheDefinePageParam pageInfo);

    boolean logicDelete(String id);

    CacheDefineEntity getByActon(String name);
}
