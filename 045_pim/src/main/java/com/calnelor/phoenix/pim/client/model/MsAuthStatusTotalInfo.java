package com.calnelor.phoenix.pim.client.model;

import java.math.BigDecimal;

import lombok.Data;

/**
 * 信息
 */
@Data
public class MsAuthStatusTotalInfo {

    private Integer authStatus;

    private Long total;

    private BigDecimal amountWithoutTax;

    private BigDecimal taxAmount;

    private BigDecimal amountWithTax;
}
