package com.calnelor.phoenix.pim.client.model;

import lombok.Data;

/**
 * 数据对象
 */
@Data
public class PimDistributeAuthResult {

    private String amountWithTax;

    private String amountWithoutTax;

    private String authBussiDate;

    private String authRemark;

    private String authRequestTime;

    private String authRequestUserName;

    private String authResponseTime;

    private Integer authStatus;

    private Integer authStyle;

    private String authTaxPeriod;

    private Integer authUse;

    private String cashierName;

    private String checkTime;

    private String checkerName;

    private String customerNo;

    private String effectiveTaxAmount;

    private String groupFlag;

    private Long id;

    private String invoiceCode;

    private String invoiceNo;

    private String invoiceType;

    private String invoicerName;

    private String paperDrewDate;

    private String pdfUrl;

    private String purchaserAddrTel;

    private String purchaserAddress;

    private String purchaserBankAccount;

    private String purchaserBankName;

    private String purchaserBankNameAccount;

    private Long purchaserGroupId;

    private String purchaserName;

    private String purchaserTaxNo;

    private String purchaserTel;

    private String remark;

    private Integer saleListFlag;

    private String sellerAddrTel;

    private String sellerAddress;

    private String sellerBankAccount;

    private String sellerBankName;

    private String sellerBankNameAccount;

    private Long sellerGroupId;

    private String sellerName;

    private String sellerTaxNo;

    private String sellerTel;

    private Integer specialInvoiceFlag;

    private Integer status;

    private String taxAmount;

    private String taxRate;
}
