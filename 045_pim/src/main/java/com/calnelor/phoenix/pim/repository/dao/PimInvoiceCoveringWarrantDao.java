package com.calnelor.phoenix.pim.repository.dao;

import com.calnelor.phoenix.pim.repository.model.PimInvoiceCoveringWarrantEntity;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceCoveringWarrantExample;
import com.calnelor.xplatdata.base.BaseDao;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface PimInvoiceCoveringWarrantDao extends BaseDao {
    long countByExample(PimInvoiceCoveringWarrantExample example);

    int insertSelective(PimInvoiceCoveringWarrantEntity record);

    List<PimInvoiceCoveringWarrantEntity> selectByExample(PimInvoiceCoveringWarrantExample example);

    int updateByExampleSelective(@Param("record") PimInvoiceCoveringWarrantEntity record, @Param("example") PimInvoiceCoveringWarrantExample example);

    int updateByPrimaryKeySelective(PimInvoiceCoveringWarrantEntity record);

    PimInvoiceCoveringWarrantEntity selectOneByExample(PimInvoiceCoveringWarrantExample example);
}
