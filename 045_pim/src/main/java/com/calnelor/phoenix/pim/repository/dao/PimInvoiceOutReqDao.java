/*
 * MyBatis mapper for PimInvoiceOutReqEntity rows; MyBatis builds the implementation at runtime and
 * routes each call to the statement of the same name. Single rows are keyed by a Long id, row sets
 * by a PimInvoiceOutReqExample, and the batch methods take whole lists in one call.
 */
package com.calnelor.phoenix.pim.repository.dao;

import com.calnelor.phoenix.pim.repository.model.PimInvoiceOutReqEntity;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceOutReqExample;
import com.calnelor.xplatdata.base.BaseDao;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface PimInvoiceOutReqDao extends BaseDao {
    long countByExample(PimInvoiceOutReqExample example);

    int deleteByExample(PimInvoiceOutReqExample example);

    int deleteByPrimaryKey(Long id);

    /**
     * The int result is the affected row count MyBatis reports for the insert.
     */
    int insert(PimInvoiceOutReqEntity record);

    int insertSelective(PimInvoiceOutReqEntity record);

    List<PimInvoiceOutReqEntity> selectByExample(PimInvoiceOutReqExample example);

    PimInvoiceOutReqEntity selectByPrimaryKey(Long id);

    int updateByExampleSelective(@Param("record") PimInvoiceOutReqEntity record, @Param("example") PimInvoiceOutReqExample example);

    int updateByExample(@Param("record") PimInvoiceOutReqEntity record, @Param("example") PimInvoiceOutReqExample example);

    int updateByPrimaryKeySelective(PimInvoiceOutReqEntity record);

    int updateByPrimaryKey(PimInvoiceOutReqEntity record);

    PimInvoiceOutReqEntity selectOneByExample(PimInvoiceOutReqExample example);

    int batchInsert(List<PimInvoiceOutReqEntity> records);

    /**
     * The varargs columns reach the statement as one array named columns; calling with no column
     * names passes an empty array, not null.
     */
    int batchInsertSelective(@Param("records") List<PimInvoiceOutReqEntity> records, @Param("columns") String... columns);

    int batchUpdate(@Param("recordList") List<PimInvoiceOutReqEntity> recordList);
}
