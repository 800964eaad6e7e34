/*
 * MyBatis mapper for JDBC type records: it lists them, filters by name, fetches, inserts, updates
 * and deletes by id, and counts instances per id.
 */
package com.calnelor.janus.bi.dao.datasources;

import com.calnelor.janus.bi.dto.datasources.DataSourceJdbcTypeDto;
import com.calnelor.janus.bi.vo.datasource.DataSourceJdbcDetailVo;
import com.calnelor.janus.bi.vo.datasource.DataSourceJdbcListVo;
import com.calnelor.janus.bi.vo.datasource.DataSourceJdbcTypeVo;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface DataSourceJdbcDao{

    List<DataSourceJdbcTypeVo> getAllJdbcTypes();

    /**
     * The filter value is bound as typeNameLike, so the mapper must refer to that name, not
     * dataSourceName.
     */
    List<DataSourceJdbcListVo> findJdbcTypeList(@Param("typeNameLike")String dataSourceName);

    DataSourceJdbcDetailVo getJdbcTypeById(String id);

    void insertJdbcType(DataSourceJdbcTypeDto jdbcType);

    void updateJdbcType(DataSourceJdbcTypeDto jdbcType);

    void deleteJdbcType(String id);

    Integer getJdbcInstanceCount(String id);
}
