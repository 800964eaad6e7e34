/*
 * Looks up datasource instances for the current request's tenant, optionally narrowed by a name
 * fragment, by building a MyBatis-Plus query and running it through the inherited list method.
 */
package com.calnelor.janus.bi.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.calnelor.janus.bi.entity.DatasourceInstance;
import com.calnelor.janus.bi.commons.integration.user.utils.RequestUserContext;
import com.calnelor.janus.bi.mapper.DatasourceInstanceMapper;
import com.calnelor.janus.bi.service.IDatasourceInstanceService;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

/**
 * <p>
 *  服务实现类
 * </p>
 *
 */
@Service
public class DatasourceInstanceServiceImpl extends ServiceImpl<DatasourceInstanceMapper, DatasourceInstance> implements IDatasourceInstanceService {

    @Override
    public List<DatasourceInstance> findDatasourceInstancesByNameLike(String datasourceInstanceName) {
        QueryWrapper<DatasourceInstance> queryWrapper = new QueryWrapper<DatasourceInstance>();

        // The condition flag drops the LIKE filter for a null or empty name, so an empty search
        // returns every row the tenant filter allows.
        queryWrapper.like(StringUtils.isNotEmpty(datasourceInstanceName), "name", datasourceInstanceName);

        final String tenantCode = RequestUserContext.get().getTenantCode();
        // With no tenant code, no tenant filter is added and results span all tenants. For
        // example, tenant "t1" and name "sales" give name LIKE '%sales%' AND belong_tenant = 't1'.
        queryWrapper.eq(StringUtils.isNotEmpty(tenantCode), "belong_tenant", tenantCode);

        return this.list(queryWrapper);
    }
}
