package com.calnelor.dmz.ks.domain;

/**
 * 实体（仅供 Dao 使用）
 */
public class PurchaserInvoiceMain {
}
