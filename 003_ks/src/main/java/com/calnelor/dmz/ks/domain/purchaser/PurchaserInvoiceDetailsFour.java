package com.calnelor.dmz.ks.domain.purchaser;

/**
 * 实体（仅供 Dao 使用）
 */
public class PurchaserInvoiceDetailsFour {
}
