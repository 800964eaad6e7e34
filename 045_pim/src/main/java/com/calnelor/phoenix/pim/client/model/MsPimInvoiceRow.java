package com.calnelor.phoenix.pim.client.model;

import lombok.Data;

/**
 * 列表行
 */
@Data
public class MsPimInvoiceRow {

    private String amountWithTax;

    private String amountWithoutTax;

    private String auditName;

    private Integer auditStatus;

    private String auditTime;

    private String authBussiDate;

    private String authRemark;

    private String authRequestTime;

    private String authRequestUserName;

    private String authResponseTime;

    private Integer authSatisfyStatus;

    private Integer authStatus;

    private Integer authStyle;

    private Integer authSyncStatus;

    private String authTaxPeriod;

    private Integer authUse;

    private String bizTag1;

    private String bizTag2;

    private String bizTag3;

    private String blackRemark;

    private Integer blackStatus;

    private String businessTag;

    private Long bussinessId;

    private String bussinessNo;

    private String cashierName;

    private String chargeUpAmount;

    private String chargeUpNo;

    private String chargeUpPeriod;

    private String chargeUpPerson;

    private Integer chargeUpStatus;

    private String checkCode;

    private String checkTime;

    private String checkerName;

    private String cipherText;

    private String complianceContent;

    private Integer complianceStatus;

    private String createTime;

    private Long createUserId;

    private String createUserName;

    private String customRemark;

    private String customerNo;

    private Integer dataOkFlag;

    private String effectiveTaxAmount;

    private String ext21;

    private String ext22;

    private Integer freezeStatus;

    private String groupFlag;

    private String hangRemark;

    private Integer hangStatus;

    private Long id;

    private String invoiceCode;

    private Integer invoiceColor;

    private String invoiceNo;

    private Integer invoiceOrig;

    private String invoiceType;

    private String invoicerName;

    private Integer issueFlag;

    private String issueName;

    private String issueTaxNo;

    private Integer loseStatus;

    private String machineCode;

    private String matchAmount;

    private Integer matchStatus;

    private String matchTime;

    private Integer originFile;

    private String paperDrewDate;

    private String paymentAmount;

    private String paymentBatchNo;

    private String paymentDate;

    private String paymentNo;

    private Integer paymentStatus;

    private String paymentTime;

    private String pdfUrl;

    private String purCompanyExceptionContent;

    private String purchaserAddrTel;

    private String purchaserAddress;

    private String purchaserBankAccount;

    private String purchaserBankName;

    private String purchaserBankNameAccount;

    private Long purchaserCompanyId;

    private String purchaserExternalCode;

    private Long purchaserGroupId;

    private String purchaserName;

    private String purchaserNo;

    private Long purchaserOrgId;

    private String purchaserTaxNo;

    private String purchaserTel;

    private String recogDeductionImageUrl;

    private Integer recogImageStatus;

    private Long recogInvoiceId;

    private String recogInvoiceImageUrl;

    private String recogResponseTime;

    private Integer recogStatus;

    private String recogUserName;

    private String redNotificationNo;

    private Integer redStatus;

    private String redTime;

    private Integer reimbursementStatus;

    private String remark;

    private String reportNo;

    private Integer reportStatus;

    private String reportTime;

    private Integer retreatStatus;

    private String saleConfirmNo;

    private String saleConfirmPeriod;

    private Integer saleConfirmStatus;

    private Integer saleListFlag;

    private String sectionName;

    private String sellerAddrTel;

    private String sellerAddress;

    private String sellerBankAccount;

    private String sellerBankName;

    private String sellerBankNameAccount;

    private Long sellerCompanyId;

    private String sellerExternalCode;

    private Long sellerGroupId;

    private Long sellerInvoiceId;

    private String sellerName;

    private String sellerNo;

    private Long sellerOrgId;

    private Integer sellerOrigin;

    private Long sellerSupplierOrgId;

    private Integer sellerSyncStatus;

    private String sellerTaxNo;

    private String sellerTel;

    private Integer sellerViewImageFlag;

    private String sendRemark;

    private Integer sendStatus;

    private String senseWord;

    private Integer senseWordLevel;

    private String signForPeriod;

    private Integer signForStatus;

    private String signForTime;

    private Integer specialInvoiceFlag;

    private Integer status;

    private String taxAmount;

    private Long taxInvoiceId;

    private String taxRate;

    private Integer taxReformFlag;

    private Integer titleOkFlag;

    private String turnOutAmount;

    private String turnOutPeriod;

    private Integer turnOutStatus;

    private Integer turnOutType;

    private String updateTime;

    private Long updateUserId;

    private String updateUserName;

    private Long veriInvoiceId;

    private String veriRequestTime;

    private String veriResponseTime;

    private Integer veriStatus;

    private String veriUserName;

    private String warnHandleRemark;

    private Integer warnHandleStatus;

    private String warnTime;
}
