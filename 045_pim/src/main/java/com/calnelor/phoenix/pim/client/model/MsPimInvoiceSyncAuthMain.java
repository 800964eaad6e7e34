package com.calnelor.phoenix.pim.client.model;

import lombok.Data;

/**
 * 数据对象
 */
@Data
public class MsPimInvoiceSyncAuthMain {

    private String amountWithoutTax;

    private String amountWithTax;

    private String amountWithTaxCapital;

    private String authBussiDate;

    private String authRemark;

    private Long authRequestTime;

    private Long authRequestUserId;

    private String authRequestUserName;

    private Long authResponseTime;

    private Integer authStatus;

    private Integer authStyle;

    private Integer authSyncStatus;

    private Long authSyncTime;

    private String authTaxPeriod;

    private Integer authUse;

    private String bizTag1;

    private String bizTag2;

    private String bizTag3;

    private String cashierName;

    private String certNo;

    private String checkCode;

    private String checkerName;

    private Long checkTime;

    private String cipherText;

    private String effectiveTaxAmount;

    private String engineNo;

    private String importCertNo;

    private String inspectionNo;

    private String invoiceCode;

    private String invoiceNo;

    private String invoiceType;

    private String invoicerName;

    private String machineCode;

    private String maxCapacity;

    private String organizationCode;

    private String paperDrewDate;

    private String productionArea;

    private String purchaserAddrTel;

    private String purchaserAddress;

    private String purchaserBankAccount;

    private String purchaserBankName;

    private String purchaserBankNameAccount;

    private String purchaserName;

    private String purchaserTaxNo;

    private String purchaserTel;

    private Integer redStatus;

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

    private String taxAuthCode;

    private String taxAuthName;

    private Long taxInvoiceId;

    private String taxPaidProof;

    private String taxRate;

    private String tonnage;

    private String vehicleBrand;

    private String vehicleType;

    private String vin;
}
