/*
 * MyBatis mapper for PimInvoiceInReqEntity rows, with each method bound by MyBatis to the mapped
 * statement of the same name. Callers either address one row by its Long id or describe a set of
 * rows with a PimInvoiceInReqExample, which the count, select, update and delete methods all
 * accept.
 */
package com.calnelor.phoenix.pim.repository.dao;

import com.calnelor.phoenix.pim.repository.model.PimInvoiceInReqEntity;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceInReqExample;
import com.calnelor.xplatdata.base.BaseDao;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface PimInvoiceInReqDao extends BaseDao {
    long countByExample(PimInvoiceInReqExample example);

    int deleteByExample(PimInvoiceInReqExample example);

    int deleteByPrimaryKey(Long id);

    int insert(PimInvoiceInReqEntity record);

    int insertSelective(PimInvoiceInReqEntity record);

    List<PimInvoiceInReqEntity> selectByExample(PimInvoiceInReqExample example);

    PimInvoiceInReqEntity selectByPrimaryKey(Long id);

    int updateByExampleSelective(@Param("record") PimInvoiceInReqEntity record, @Param("example") PimInvoiceInReqExample example);

    int updateByExample(@Param("record") PimInvoiceInReqEntity record, @Param("example") PimInvoiceInReqExample example);

    int updateByPrimaryKeySelective(PimInvoiceInReqEntity record);

    int updateByPrimaryKey(PimInvoiceInReqEntity record);

    PimInvoiceInReqEntity selectOneByExample(PimInvoiceInReqExample example);

    int batchInsert(List<PimInvoiceInReqEntity> records);

    int batchInsertSelective(@Param("records") List<PimInvoiceInReqEntity> records, @Param("columns") String... columns);

    int batchUpdate(@Param("recordList") List<PimInvoiceInReqEntity> recordList);
}
