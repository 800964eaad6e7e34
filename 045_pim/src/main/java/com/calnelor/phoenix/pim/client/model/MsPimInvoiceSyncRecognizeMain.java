package com.calnelor.phoenix.pim.client.model;

import lombok.Data;

/**
 * 数据对象
 */
@Data
public class MsPimInvoiceSyncRecognizeMain {

    private String amountWithTax;

    private String amountWithTaxCapital;

    private String amountWithoutTax;

    private String bizTag1;

    private String bizTag2;

    private String bizTag3;

    private String businessTag;

    private String bussinessNo;

    private String cashierName;

    private String certNo;

    private String checkCode;

    private String checkerName;

    private String cipherText;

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

    private String purchaserExternalCode;

    private Long purchaserGroupId;

    private String purchaserName;

    private String purchaserTaxNo;

    private String purchaserTel;

    private String recogDeductionImageUrl;

    private String recogInvoiceImageUrl;

    private Long recogResponseTime;

    private Long recogUserId;

    private String recogUserName;

    private String remark;

    private Integer saleListFlag;

    private String sellerAddrTel;

    private String sellerAddress;

    private String sellerBankAccount;

    private String sellerBankName;

    private String sellerBankNameAccount;

    private String sellerExternalCode;

    private String sellerName;

    private String sellerTaxNo;

    private String sellerTel;

    private String sellerUserName;

    private String taxAmount;

    private String taxAuthCode;

    private String taxAuthName;

    private String taxPaidProof;

    private String taxRate;

    private String tonnage;

    private String vehicleBrand;

    private String vehicleType;

    private String vin;

    private String customerNo;

    private Long id;

    private String pdfUrl;

    private Long purchaserOrgId;

    private Long recogInvoiceId;

    private String sectionName;

    private Integer specialInvoiceFlag;

    private String veriRemark;

    private Integer veriStatus;
}
