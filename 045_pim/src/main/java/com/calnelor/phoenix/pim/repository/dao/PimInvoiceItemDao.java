package com.calnelor.phoenix.pim.repository.dao;

import com.calnelor.phoenix.pim.repository.model.PimInvoiceItemEntity;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceItemExample;
import com.calnelor.xplatdata.base.BaseDao;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface PimInvoiceItemDao extends BaseDao {
    int insertSelective(PimInvoiceItemEntity record);

    List<PimInvoiceItemEntity> selectByExample(PimInvoiceItemExample example);

    int updateByPrimaryKeySelective(PimInvoiceItemEntity record);
}
