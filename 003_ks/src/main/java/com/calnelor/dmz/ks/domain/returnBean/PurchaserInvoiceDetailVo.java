package com.calnelor.dmz.ks.domain.returnBean;

/**
 * 发票明细返回对象（仅供 Dao 使用）
 */
public class PurchaserInvoiceDetailVo {
}
