package com.calnelor.phoenix.pim.repository.dao;

import com.calnelor.phoenix.pim.repository.model.PimReportWarrantEntity;
import com.calnelor.phoenix.pim.repository.model.PimReportWarrantExample;
import com.calnelor.xplatdata.base.BaseDao;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface PimReportWarrantDao extends BaseDao {
    /**
     * Returns a long, unlike the int affected-row counts from the delete and batchInsert methods.
     */
    long countByExample(PimReportWarrantExample example);

    int deleteByExample(PimReportWarrantExample example);

    int batchInsert(List<PimReportWarrantEntity> records);
}
