package com.calnelor.phoenix.pim.bean;

import java.math.BigDecimal;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 单据关联发票的统计
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class InvoiceStatisticsBean {
    private Integer status;
    //发票含税金额合计
    private BigDecimal amountWithTaxSum;
    //单据占用金额合计
    private BigDecimal occupationAmountSum;
}
