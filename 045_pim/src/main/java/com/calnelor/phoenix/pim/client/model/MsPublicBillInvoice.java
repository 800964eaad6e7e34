package com.calnelor.phoenix.pim.client.model;

import java.math.BigDecimal;

import lombok.Data;

/**
 * 数据对象
 */
@Data
public class MsPublicBillInvoice {

    private BigDecimal occupationAmount;

    private Long invoiceId;

    private String occupationTaxAmount;

    private String residueOccupationAmount;

    private String invoiceCode;

    private String invoiceNo;

    private String invoiceType;

    private String paperDrewDate;

    private String sellerName;

    private String sellerTaxNo;

    private String amountWithoutTax;

    private String taxAmount;

    private String amountWithTax;

    private String taxRate;
}
