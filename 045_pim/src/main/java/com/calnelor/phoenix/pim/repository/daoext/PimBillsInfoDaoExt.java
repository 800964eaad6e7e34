/*
 * MyBatis mapper that applies a PimBillsInfoExample filter and maps matching rows straight into
 * the client-side MsListBillsInfo view rather than an entity.
 */
package com.calnelor.phoenix.pim.repository.daoext;

import com.calnelor.phoenix.pim.client.model.MsListBillsInfo;
import com.calnelor.phoenix.pim.repository.model.PimBillsInfoExample;
import com.calnelor.xplatdata.base.BaseDao;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface PimBillsInfoDaoExt extends BaseDao {
    List<MsListBillsInfo> selectByExample(PimBillsInfoExample example);
}
