package com.calnelor.phoenix.pim.repository.dao;

import com.calnelor.phoenix.pim.repository.model.PimBillsInfoEntity;
import com.calnelor.phoenix.pim.repository.model.PimBillsInfoExample;
import com.calnelor.xplatdata.base.BaseDao;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface PimBillsInfoDao extends BaseDao {
    long countByExample(PimBillsInfoExample example);

    int insertSelective(PimBillsInfoEntity record);

    List<PimBillsInfoEntity> selectByExample(PimBillsInfoExample example);

    PimBillsInfoEntity selectByPrimaryKey(Long id);

    int updateByExampleSelective(@Param("record") PimBillsInfoEntity record, @Param("example") PimBillsInfoExample example);

    int updateByPrimaryKeySelective(PimBillsInfoEntity record);

    PimBillsInfoEntity selectOneByExample(PimBillsInfoExample example);
}
