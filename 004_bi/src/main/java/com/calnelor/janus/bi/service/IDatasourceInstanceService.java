package com.calnelor.janus.bi.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.calnelor.janus.bi.entity.DatasourceInstance;

import java.util.List;

/**
 * <p>
 *  服务类
 * </p>
 *
 */
public interface IDatasourceInstanceService extends IService<DatasourceInstance> {
	
	/**
	 * fuzzy query for datasource instance by name
	 * @param datasourceInstanceName name fragment to match, ignored when empty
	 * @return matching datasource instances
	 */
	List<DatasourceInstance> findDatasourceInstancesByNameLike(String datasourceInstanceName);
}
