package com.calnelor.phoenix.pim.repository.dao;

import com.calnelor.phoenix.pim.repository.model.PimInvoiceComplianceEntity;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceComplianceExample;
import com.calnelor.xplatdata.base.BaseDao;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface PimInvoiceComplianceDao extends BaseDao {
    int insertSelective(PimInvoiceComplianceEntity record);
    List<PimInvoiceComplianceEntity> selectByExample(PimInvoiceComplianceExample example);
}
