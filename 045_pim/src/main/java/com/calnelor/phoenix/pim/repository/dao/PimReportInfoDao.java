package com.calnelor.phoenix.pim.repository.dao;

import com.calnelor.phoenix.pim.repository.model.PimReportInfoEntity;
import com.calnelor.phoenix.pim.repository.model.PimReportInfoExample;
import com.calnelor.xplatdata.base.BaseDao;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface PimReportInfoDao extends BaseDao {
    /**
     * Returns a long, unlike the int affected-row counts from the delete and batchInsert methods.
     */
    long countByExample(PimReportInfoExample example);

    int deleteByExample(PimReportInfoExample example);

    int batchInsert(List<PimReportInfoEntity> records);
}
