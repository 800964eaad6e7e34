package com.calnelor.phoenix.pim.bean;

import java.math.BigDecimal;

import lombok.Data;

/**
 * 按购方税号、认证所属期汇总的认证结果
 */
@Data
public class AuthSummaryEntity {
    private String purchaserTaxNo;
    private String authTaxPeriod;
    private Long invoiceNum;
    private BigDecimal amountWithoutTax;
    private BigDecimal taxAmount;
    private BigDecimal effectiveTaxAmount;
}
