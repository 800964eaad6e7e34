package com.calnelor.phoenix.pim.repository.dao;

import com.calnelor.phoenix.pim.repository.model.PimInvoiceLogEntity;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceLogExample;
import com.calnelor.xplatdata.base.BaseDao;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface PimInvoiceLogDao extends BaseDao {
    PimInvoiceLogEntity selectByPrimaryKey(Long id);

    int insert(PimInvoiceLogEntity record);
}
