package com.calnelor.dmz.ks.dao;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.calnelor.dmz.ks.domain.PurchaserInvoiceMain;

import org.apache.ibatis.annotations.Mapper;
import org.springframework.stereotype.Component;

/**
 * <p>
 * 进项发票访问的Dao层
 * </p>
 */
@Component
@Mapper
public interface PurchaserInvoiceMainDao extends BaseMapper<PurchaserInvoiceMain> {

}
