package com.calnelor.phoenix.pim.repository.dao;

import com.calnelor.phoenix.pim.repository.model.PimInvoiceCustomsItemEntity;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceCustomsItemExample;
import com.calnelor.xplatdata.base.BaseDao;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface PimInvoiceCustomsItemDao extends BaseDao {
    int insertSelective(PimInvoiceCustomsItemEntity record);

    List<PimInvoiceCustomsItemEntity> selectByExample(PimInvoiceCustomsItemExample example);
}
