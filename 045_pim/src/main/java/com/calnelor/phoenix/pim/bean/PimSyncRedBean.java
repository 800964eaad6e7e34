package com.calnelor.phoenix.pim.bean;

import lombok.Data;

/**
 * 销方同步的红字发票信息(红票与其蓝票)
 */
@Data
public class PimSyncRedBean {

    private String invoiceCode;

    private String invoiceNo;

    private String originInvoiceCode;

    private String originInvoiceNo;

    private String redNotificationNo;

    private String redRemark;

    private Integer redStatus;

    private String redUserName;

    private String amountWithTax;

    private String amountWithoutTax;

    private String taxAmount;

    private String purchaserTaxNo;

    private String sellerTaxNo;
}
