package com.calnelor.phoenix.pim.repository.dao;

import com.calnelor.phoenix.pim.repository.model.PimInvoiceDownloadEntity;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceDownloadExample;
import com.calnelor.xplatdata.base.BaseDao;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface PimInvoiceDownloadDao extends BaseDao {
    int insertSelective(PimInvoiceDownloadEntity record);

    int updateByPrimaryKeySelective(PimInvoiceDownloadEntity record);
    List<PimInvoiceDownloadEntity> selectByExample(PimInvoiceDownloadExample example);

    long countByExample(PimInvoiceDownloadExample example);
}
