package com.calnelor.phoenix.pim.repository.dao;

import com.calnelor.phoenix.pim.repository.model.PimInvoiceCustomDictEntity;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceCustomDictExample;
import com.calnelor.xplatdata.base.BaseDao;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface PimInvoiceCustomDictDao extends BaseDao {
    List<PimInvoiceCustomDictEntity> selectByExample(PimInvoiceCustomDictExample example);

    PimInvoiceCustomDictEntity selectOneByExample(PimInvoiceCustomDictExample example);
}
