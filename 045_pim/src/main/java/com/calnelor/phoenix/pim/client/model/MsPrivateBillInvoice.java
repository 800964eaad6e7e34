package com.calnelor.phoenix.pim.client.model;

import lombok.Data;

/**
 * 数据对象
 */
@Data
public class MsPrivateBillInvoice {

    private Long invoiceId;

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
