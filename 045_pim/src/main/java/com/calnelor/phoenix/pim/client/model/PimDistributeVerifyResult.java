package com.calnelor.phoenix.pim.client.model;

import java.util.List;

import lombok.Data;

/**
 * 数据对象
 */
@Data
public class PimDistributeVerifyResult {

    private String amountWithTax;

    private String amountWithoutTax;

    private String cashierName;

    private String checkCode;

    private String checkerName;

    private String cipherText;

    private String customerNo;

    private List<PimDistributeDetailBean> details;

    private String groupFlag;

    private Long id;

    private String invoiceCode;

    private String invoiceNo;

    private String invoiceType;

    private String invoicerName;

    private String machineCode;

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

    private String veriRequestTime;

    private String veriResponseTime;

    private Integer veriStatus;

    private String veriUserName;
}
