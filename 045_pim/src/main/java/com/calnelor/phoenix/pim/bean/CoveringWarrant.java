package com.calnelor.phoenix.pim.bean;

import java.math.BigDecimal;

import lombok.Data;

@Data
public class CoveringWarrant {
    private String deductionMonth;
    private BigDecimal effectiveAmount;
    private String issuingDate;
    private String taxBillNo;
}
