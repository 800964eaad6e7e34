package com.calnelor.phoenix.pim.repository.dao;

import com.calnelor.phoenix.pim.repository.model.PimInvoiceAttachImageEntity;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceAttachImageExample;
import com.calnelor.xplatdata.base.BaseDao;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface PimInvoiceAttachImageDao extends BaseDao {
    long countByExample(PimInvoiceAttachImageExample example);

    int insertSelective(PimInvoiceAttachImageEntity record);

    List<PimInvoiceAttachImageEntity> selectByExample(PimInvoiceAttachImageExample example);

    int updateByExampleSelective(@Param("record") PimInvoiceAttachImageEntity record, @Param("example") PimInvoiceAttachImageExample example);
}
