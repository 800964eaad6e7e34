package com.calnelor.phoenix.pim.repository.dao;

import com.calnelor.phoenix.pim.repository.model.PimPermissionEntity;
import com.calnelor.phoenix.pim.repository.model.PimPermissionExample;
import com.calnelor.xplatdata.base.BaseDao;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface PimPermissionDao extends BaseDao {
    int deleteByExample(PimPermissionExample example);

    List<PimPermissionEntity> selectByExample(PimPermissionExample example);

    PimPermissionEntity selectOneByExample(PimPermissionExample example);

    int batchUpdate(@Param("recordList") List<PimPermissionEntity> recordList);
}
