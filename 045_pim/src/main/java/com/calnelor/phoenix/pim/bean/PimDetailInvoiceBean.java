package com.calnelor.phoenix.pim.bean;

import java.math.BigDecimal;

import lombok.Data;

@Data
public class PimDetailInvoiceBean {
    private Long itemId;
    private Long invoiceId;
    private String cargoCode;
    private String cargoName;
    private String itemSpec;
    private String quantityUnit;
    private BigDecimal quantity;
    private BigDecimal unitPrice;
    private BigDecimal amountWithTax;
    private BigDecimal amountWithoutTax;
    private String taxRate;
    private BigDecimal taxAmount;
    private String goodsTaxNo;
    private String invoiceCode;
    private String invoiceNo;
    private String invoiceType;
    private String paperDrewDate;
    private String purchaserName;
    private String purchaserTaxNo;
    private String sellerName;
    private String sellerTaxNo;
    private Integer authStatus;
    private Integer chargeUpStatus;
}
