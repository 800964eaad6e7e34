package com.calnelor.phoenix.pim.repository.dao;

import com.calnelor.phoenix.pim.repository.model.PimInvoiceHistoryEntity;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceHistoryExample;
import com.calnelor.xplatdata.base.BaseDao;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface PimInvoiceHistoryDao extends BaseDao {
    int insertSelective(PimInvoiceHistoryEntity record);

    PimInvoiceHistoryEntity selectOneByExample(PimInvoiceHistoryExample example);
    List<PimInvoiceHistoryEntity> selectByExample(PimInvoiceHistoryExample example);
}
