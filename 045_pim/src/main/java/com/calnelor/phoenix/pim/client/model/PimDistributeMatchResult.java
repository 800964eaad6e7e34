package com.calnelor.phoenix.pim.client.model;

import java.util.List;

import lombok.Data;

/**
 * 数据对象
 */
@Data
public class PimDistributeMatchResult {

    private String customerNo;

    private String groupFlag;

    private String invoiceNo;

    private Long purchaserGroupId;

    private Long sellerGroupId;

    private String amountWithTax;

    private String amountWithoutTax;

    private String bussinessNo;

    private String cashierName;

    private String checkerName;

    private Long id;

    private String invoiceCode;

    private String invoiceType;

    private String invoicerName;

    private String matchAmount;

    private Integer matchStatus;

    private String matchTime;

    private Integer matchType;

    private List<String> originalBussinessNos;

    private String paperDrewDate;

    private String pdfUrl;

    private String purchaserAddrTel;

    private String purchaserAddress;

    private String purchaserBankAccount;

    private String purchaserBankName;

    private String purchaserBankNameAccount;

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

    private String sellerName;

    private String sellerTaxNo;

    private String sellerTel;

    private Integer specialInvoiceFlag;

    private Integer status;

    private String taxAmount;

    private String taxRate;
}
