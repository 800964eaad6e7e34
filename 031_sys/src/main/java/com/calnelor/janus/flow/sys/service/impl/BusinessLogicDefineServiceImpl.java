/*
 * Manages business logic definitions with soft deletion. is_valid 1 marks a live row, and
 * logicDelete sets it to 0 instead of removing the row. Every read here filters on is_valid 1, so
 * a soft-deleted definition disappears from paging, code lookup and the full listing at once.
 * Everything goes through MyBatis-Plus query and update wrappers on the inherited ServiceImpl.
 */
package com.calnelor.janus.flow.sys.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.UpdateWrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.calnelor.janus.commons.util.PageUtils;
import com.calnelor.janus.dbs.common.Query;
import com.calnelor.janus.flow.sys.dao.BusinessLogicDefineDao;
import com.calnelor.janus.flow.sys.entity.BusinessLogicDefine;
import com.calnelor.janus.flow.sys.param.LogicDefinePageParam;
import com.calnelor.janus.flow.sys.service.BusinessLogicDefineService;

import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Service;

@Service
public class BusinessLogicDefineServiceImpl extends ServiceImpl<BusinessLogicDefineDao, BusinessLogicDefine> implements BusinessLogicDefineService {

    /**
     * Name is a fuzzy LIKE match and code an exact match; a blank value drops its condition. For
     * example, name "order" matches both "order sync" and "new order". The page itself is built
     * from the same param by Query.
     */
    @Override
    public PageUtils queryPage(LogicDefinePageParam pageInfo) {
        IPage<BusinessLogicDefine> page = this.page((new Query<BusinessLogicDefine>()).getPage(pageInfo), (
                new QueryWrapper<BusinessLogicDefine>()).like(StringUtils.isNotBlank(pageInfo.getName()), "name", pageInfo.getName())
                .eq(StringUtils.isNotBlank(pageInfo.getCode()), "code", pageInfo.getCode())
                .eq("is_valid", 1));
        return new PageUtils(page);
    }

    /**
     * Returns true when at least one row matched the id, even if it was already soft-deleted, and
     * false when no row has that id.
     */
    @Override
    public boolean logicDelete(String id) {
        return this.update(new UpdateWrapper<BusinessLogicDefine>().set("is_valid", 0).eq("id", id));
    }

    /**
     * Returns null when no valid definition has this code.
     */
    @Override
    public BusinessLogicDefine queryByCode(String code) {
        BusinessLogicDefine logicDefine = getOne(new QueryWrapper<BusinessLogicDefine>()
                .eq("code",code).eq("is_valid",1));
        return logicDefine;
    }

    @Override
    public List<BusinessLogicDefine> queryAll() {
        return list(new QueryWrapper<BusinessLogicDefine>().eq("is_valid",1));
    }
}
