/*
 * MyBatis-Plus mapper for purchaser invoice detail rows, inheriting the standard CRUD methods and
 * adding one custom query.
 */
package com.calnelor.dmz.ks.dao;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.calnelor.dmz.ks.domain.PurchaserInvoiceDetail;
import com.calnelor.dmz.ks.domain.returnBean.PurchaserInvoiceDetailVo;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.springframework.stereotype.Component;

/**
 * <p>
 * 进项发票访问的Dao层
 * </p>
 */
@Component
@Mapper
public interface PurchaserInvoiceDetailDao extends BaseMapper<PurchaserInvoiceDetail> {


    /**
     * It has no SQL annotation, so MyBatis must find a mapped statement for this method's name.
     */
    List<PurchaserInvoiceDetailVo> getCheckItemInfo(Integer id);
}
