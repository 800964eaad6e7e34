package com.calnelor.phoenix.pim.repository.dao;

import com.calnelor.phoenix.pim.repository.model.PimInvoiceCustomExportEntity;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceCustomExportExample;
import com.calnelor.xplatdata.base.BaseDao;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface PimInvoiceCustomExportDao extends BaseDao {
    int deleteByExample(PimInvoiceCustomExportExample example);

    int insertSelective(PimInvoiceCustomExportEntity record);

    List<PimInvoiceCustomExportEntity> selectByExample(PimInvoiceCustomExportExample example);
}
