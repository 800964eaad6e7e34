package com.calnelor.phoenix.pim.repository.dao;

import com.calnelor.phoenix.pim.repository.model.PimInvoiceMainEntity;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceMainExample;
import com.calnelor.xplatdata.base.BaseDao;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface PimInvoiceMainDao extends BaseDao {
    long countByExample(PimInvoiceMainExample example);

    int insertSelective(PimInvoiceMainEntity record);

    List<PimInvoiceMainEntity> selectByExample(PimInvoiceMainExample example);

    PimInvoiceMainEntity selectByPrimaryKey(Long id);

    int updateByExampleSelective(@Param("record") PimInvoiceMainEntity record, @Param("example") PimInvoiceMainExample example);

    int updateByPrimaryKeySelective(PimInvoiceMainEntity record);

    int updateByPrimaryKey(PimInvoiceMainEntity record);

    PimInvoiceMainEntity selectOneByExample(PimInvoiceMainExample example);

    int batchInsertSelective(@Param("records") List<PimInvoiceMainEntity> records, @Param("columns") String... columns);
}
