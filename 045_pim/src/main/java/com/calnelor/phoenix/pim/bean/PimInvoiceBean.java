package com.calnelor.phoenix.pim.bean;


import lombok.Data;

@Data
public class PimInvoiceBean {
    private String authTaxPeriod;
    private Integer authUse;
    private String effectiveTaxAmount;
    private String hangRemark;
    private Integer hangStatus;
    private Long id;
}
