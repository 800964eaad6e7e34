/*
 * MyBatis-Plus mapper giving PurchaserInvoiceMainFour only the inherited CRUD methods, annotated
 * with both @Component and @Mapper.
 */
package com.calnelor.dmz.ks.dao;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.calnelor.dmz.ks.domain.purchaser.PurchaserInvoiceMainFour;

import org.apache.ibatis.annotations.Mapper;
import org.springframework.stereotype.Component;

@Component
@Mapper
public interface PurchaserInvoiceMainFourDao extends BaseMapper<PurchaserInvoiceMainFour> {

}
