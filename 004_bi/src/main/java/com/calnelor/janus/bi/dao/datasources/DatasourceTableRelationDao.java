/*
 * MyBatis mapper for relations between a left and a right table within a data source instance,
 * each with its own join-field rows. A relation and its join fields are inserted and deleted
 * through separate calls keyed by the relation id, so both steps are needed to keep them in step.
 */
package com.calnelor.janus.bi.dao.datasources;

import com.calnelor.janus.bi.dto.datasources.TableRelationDto;
import com.calnelor.janus.bi.rep.TableInfoResultBean;
import com.calnelor.janus.bi.vo.tablerelations.DatasourceTableRelationDetailVo;
import com.calnelor.janus.bi.vo.tablerelations.DatasourceTableRelationListVo;
import com.calnelor.janus.bi.vo.tablerelations.TableRelationJoinFieldsBean;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface DatasourceTableRelationDao {

    /**
     * Binds a single instance id, a list of instance ids and a table name filter, each under its
     * own parameter name.
     */
    List<DatasourceTableRelationListVo> findList(@Param("datasourceInstanceId") String datasourceInstanceId, @Param("datasourceInstanceIds") List<String> datasourceInstanceIds, @Param("tableNameLike") String tableNameLike);

    DatasourceTableRelationDetailVo findTableRelationById(@Param("tableRelationId") String tableRelationId);

    List<TableRelationJoinFieldsBean> findJoinFields(@Param("tableRelationId") String tableRelationId);

    void insertTableRelation(TableRelationDto tableRelationDto);

    /**
     * The relation id is a long here, while the lookups and deletes take it as a String.
     */
    void insertJoinFields(@Param("tableRelationId") long tableRelationId, @Param("joinFields")List<TableRelationJoinFieldsBean> joinFields);

    void deleteTableRelation(@Param("tableRelationId") String tableRelationId);

    void deleteJoinFields(@Param("tableRelationId") String tableRelationId);

    /**
     * Returns an Integer for a given left and right table pair within one instance.
     */
    Integer relationExists(@Param("datasourceInstanceId") String datasourceInstanceId, @Param("leftSideTable") String leftSideTable, @Param("rightSideTable") String rightSideTable);

    List<TableInfoResultBean> getRelationTable(@Param("datasourceId") String datasourceId,@Param("leftTable") String leftTable);
}
