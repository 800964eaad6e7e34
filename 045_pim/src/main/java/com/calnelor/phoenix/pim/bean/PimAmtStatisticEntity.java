package com.calnelor.phoenix.pim.bean;

import java.math.BigDecimal;

import lombok.Data;

/**
 * 发票金额合计
 */
@Data
public class PimAmtStatisticEntity {
    private Long invoiceNum;
    private BigDecimal amountWithTax;
    private BigDecimal amountWithoutTax;
    private BigDecimal taxAmount;
}
