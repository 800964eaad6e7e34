/*
 * CRUD mapper for PurchaserInvoiceDetails, an entity from another package; it declares no
 * annotations of its own.
 */
package com.calnelor.dmz.ks.dao;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.calnelor.apollo.core.domain.purchaserinvoicedetails.PurchaserInvoiceDetails;

public interface PurchaserInvoiceDetailsDao extends BaseMapper<PurchaserInvoiceDetails> {
}
