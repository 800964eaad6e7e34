/*
 * MyBatis mapper for PimInvoiceSpreadEntity rows, registered through @Mapper and inheriting
 * BaseDao. Reads, counts, updates and deletes are driven either by a Long primary key or by a
 * PimInvoiceSpreadExample, and list methods cover batch insert and update.
 */
package com.calnelor.phoenix.pim.repository.dao;

import com.calnelor.phoenix.pim.repository.model.PimInvoiceSpreadEntity;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceSpreadExample;
import com.calnelor.xplatdata.base.BaseDao;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface PimInvoiceSpreadDao extends BaseDao {
    /**
     * Returns long, so a count beyond the int range still fits.
     */
    long countByExample(PimInvoiceSpreadExample example);

    int deleteByExample(PimInvoiceSpreadExample example);

    int deleteByPrimaryKey(Long id);

    int insert(PimInvoiceSpreadEntity record);

    int insertSelective(PimInvoiceSpreadEntity record);

    List<PimInvoiceSpreadEntity> selectByExample(PimInvoiceSpreadExample example);

    PimInvoiceSpreadEntity selectByPrimaryKey(Long id);

    int updateByExampleSelective(@Param("record") PimInvoiceSpreadEntity record, @Param("example") PimInvoiceSpreadExample example);

    int updateByExample(@Param("record") PimInvoiceSpreadEntity record, @Param("example") PimInvoiceSpreadExample example);

    int updateByPrimaryKeySelective(PimInvoiceSpreadEntity record);

    int updateByPrimaryKey(PimInvoiceSpreadEntity record);

    /**
     * Expects at most one match: MyBatis returns null when no row matches and throws
     * TooManyResultsException when several rows come back.
     */
    PimInvoiceSpreadEntity selectOneByExample(PimInvoiceSpreadExample example);

    int batchInsert(List<PimInvoiceSpreadEntity> records);

    int batchInsertSelective(@Param("records") List<PimInvoiceSpreadEntity> records, @Param("columns") String... columns);

    int batchUpdate(@Param("recordList") List<PimInvoiceSpreadEntity> recordList);
}
