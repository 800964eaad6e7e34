package com.calnelor.phoenix.pim.client.ucenter.model;

import lombok.Data;

/**
 * 数据对象
 */
@Data
public class TaxWareInvoice {

    private String amountWithTax;

    private String amountWithoutTax;

    private String cashierName;

    private String checkCode;

    private String checkerName;

    private String cipherText;

    private String invoiceCode;

    private String invoiceNo;

    private String invoiceType;

    private String invoicerName;

    private String isSaleList;

    private String machineCode;

    private String paperDrewDate;

    private String purchaserAddrTel;

    private String purchaserBankInfo;

    private String purchaserName;

    private String purchaserTaxNo;

    private String remark;

    private String sellerAddrTel;

    private String sellerBankInfo;

    private String sellerName;

    private String sellerTaxNo;

    private String specialType;

    private Integer status;

    private String taxAmount;
}
