package com.calnelor.phoenix.pim.repository.dao;

import com.calnelor.phoenix.pim.repository.model.PimBillsInvoicesEntity;
import com.calnelor.phoenix.pim.repository.model.PimBillsInvoicesExample;
import com.calnelor.xplatdata.base.BaseDao;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface PimBillsInvoicesDao extends BaseDao {
    int deleteByExample(PimBillsInvoicesExample example);

    int insertSelective(PimBillsInvoicesEntity record);

    List<PimBillsInvoicesEntity> selectByExample(PimBillsInvoicesExample example);

    int updateByExampleSelective(@Param("record") PimBillsInvoicesEntity record, @Param("example") PimBillsInvoicesExample example);
}
