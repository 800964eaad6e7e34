package com.calnelor.phoenix.pim.repository.dao;

import com.calnelor.phoenix.pim.repository.model.PimInvoiceSyscodeEntity;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceSyscodeExample;
import com.calnelor.xplatdata.base.BaseDao;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface PimInvoiceSyscodeDao extends BaseDao {
    List<PimInvoiceSyscodeEntity> selectByExample(PimInvoiceSyscodeExample example);

    PimInvoiceSyscodeEntity selectOneByExample(PimInvoiceSyscodeExample example);
}
