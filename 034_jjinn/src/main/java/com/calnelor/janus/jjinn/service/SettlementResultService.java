/*
 * Contract for processing the check result of a settlement against an invoice number.
 */
package com.calnelor.janus.jjinn.service;

/**
 * 结算单校验结果处理
 */
public interface SettlementResultService {
    void settlementResultHandle(String settlementNo,String invoiceNo,String result);
}
