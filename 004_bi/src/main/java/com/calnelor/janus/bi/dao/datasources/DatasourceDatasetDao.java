/*
 * MyBatis mapper for datasets, each made of a master record owned by a tenant and detail rows
 * linking a data source instance to tables. Masters and details are written and removed through
 * separate calls keyed by the master id, so nothing here keeps them in step.
 */
package com.calnelor.janus.bi.dao.datasources;

import com.calnelor.janus.bi.dto.datasources.DatasourceDatasetMstDto;
import com.calnelor.janus.bi.vo.datasets.DatasourceDatasetDetailVo;
import com.calnelor.janus.bi.vo.datasets.DatasourceDatasetMstVo;
import com.calnelor.janus.bi.vo.datasource.TableVo;

import java.util.List;
import java.util.Set;

import org.apache.ibatis.annotations.Param;

public interface DatasourceDatasetDao {

    List<DatasourceDatasetMstVo> findList(@Param("belongTenant") String belongTenant, @Param("nameLike") String datasourceName);

    void insertMst(DatasourceDatasetMstDto datasetMst);

    void updateMst(DatasourceDatasetMstDto datasetMst);

    void deleteMst(@Param("datasetMstId") String datasetMstId);

    List<DatasourceDatasetDetailVo> findDetails(@Param("datasetMstId") String datasetMstId);

    void deleteDetails(@Param("datasetMstId") String datasetMstId);

    /**
     * The whole table list is passed in one call and bound as details, under one master id and one
     * data source instance id.
     */
    void insertDetails(@Param("datasetMstId") String datasetMstId, @Param("datasourceInstanceId") String datasoourceInstanceId, @Param("details") List<TableVo> details);

    /**
     * Name check within a tenant that also binds existMstId and returns its result as an Integer,
     * which may be null.
     */
    Integer ifNameAndTenantExists(@Param("name") String name, @Param("belongTenant") String belongTenant, @Param("existMstId") String existMstId);

    String findResourceCode(@Param("datasetMstId") String datasetMstId);

    /**
     * Removes a single detail row by its numeric id, unlike the other calls that work on every
     * detail of a master.
     */
    void deleteDetailById(@Param("detailId") long datasetDetailId);

    DatasourceDatasetMstVo findOne(@Param("datasetMstId") String datasetMstId);

    List<String> findExistTablesByInstanceId(@Param("datasetMstId") String datasetMstId, @Param("datasourceInstanceId") String datasourceInstanceId);

    /**
     * The resources set is a raw type bound under the name resources, so its element type is not
     * checked here.
     */
    List<String> findUserTableDataset(@Param("dataSourceId") String dataSourceId, @Param("resources") Set resources);

}
