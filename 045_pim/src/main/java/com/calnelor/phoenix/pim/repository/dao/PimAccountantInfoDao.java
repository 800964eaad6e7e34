package com.calnelor.phoenix.pim.repository.dao;

import com.calnelor.phoenix.pim.repository.model.PimAccountantInfoEntity;
import com.calnelor.phoenix.pim.repository.model.PimAccountantInfoExample;
import com.calnelor.xplatdata.base.BaseDao;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface PimAccountantInfoDao extends BaseDao {
    int deleteByExample(PimAccountantInfoExample example);

    List<PimAccountantInfoEntity> selectByExample(PimAccountantInfoExample example);

    PimAccountantInfoEntity selectOneByExample(PimAccountantInfoExample example);

    int batchInsertSelective(@Param("records") List<PimAccountantInfoEntity> records, @Param("columns") String... columns);
}
