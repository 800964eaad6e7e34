/*
 * MyBatis mapper with a single query returning selector options for the given type.
 */
package com.calnelor.janus.bi.dao.datasources;

import com.calnelor.janus.bi.rep.SelectorBean;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface DatasourceDao {

	List<SelectorBean> findCommonCodesByType(@Param("type") String datasourceBase);
}
