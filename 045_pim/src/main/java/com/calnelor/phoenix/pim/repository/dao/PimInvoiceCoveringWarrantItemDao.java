package com.calnelor.phoenix.pim.repository.dao;

import com.calnelor.phoenix.pim.repository.model.PimInvoiceCoveringWarrantItemEntity;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceCoveringWarrantItemExample;
import com.calnelor.xplatdata.base.BaseDao;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface PimInvoiceCoveringWarrantItemDao extends BaseDao {
    int insertSelective(PimInvoiceCoveringWarrantItemEntity record);

    List<PimInvoiceCoveringWarrantItemEntity> selectByExample(PimInvoiceCoveringWarrantItemExample example);
}
