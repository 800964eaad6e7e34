/*
 * Holds one invoice header as a flat, mutable bean with no logic of its own. Lombok's @Data on the
 * class generates the getters, setters, equals, hashCode and toString used to fill and read it.
 * Every field starts null, and nothing here checks values or how fields relate, so callers must
 * keep amounts, flags and statuses consistent.
 */
package com.calnelor.janus.bridgehead.integration.model;

import java.math.BigDecimal;

import lombok.Data;

@Data
public class InvoiceMain {

    /**
     * A boxed Long lets a record with no id hold null rather than zero.
     */
    private Long id;

    private Long preInvoiceId;

    private String batchNo;

    private String outBatchNo;

    private String salesbillId;

    private String salesbillNo;

    private String sellerGroupId;

    private String sellerTenantId;

    private String sellerNo;

    private String sellerId;

    private String sellerCode;

    private String sellerName;

    private String sellerTaxNo;

    private String sellerTel;

    private String sellerAddress;

    private String sellerBankName;

    private String sellerBankAccount;

    private String purchaserName;

    private String purchaserGroupId;

    private String purchaserTenantId;

    private String purchaserId;

    private String purchaserNo;

    private String purchaserTaxNo;

    private String purchaserTel;

    private String purchaserAddress;

    private String purchaserBankName;

    private String purchaserBankAccount;

    private String invoiceColor;

    private String invoiceType;

    private String invoiceCode;

    private String invoiceNo;

    private String machineCode;

    private String paperDrewDate;

    private String checkCode;

    private String cashierName;

    private String checkerName;

    private String invoicerName;

    private String remark;

    private String electronicSignature;

    private String invoiceOrigin;

    private String systemOrig;

    private String specialInvoiceFlag;

    private String billType;

    private String businessBillType;

    /**
     * BigDecimal equals compares scale, so under the generated equals, records holding 10.0 and
     * 10.00 differ even though compareTo calls them equal.
     */
    private BigDecimal amountWithTax;

    private BigDecimal amountWithoutTax;

    /**
     * Nothing derives this from the two amounts: setting 113.00 with tax and 100.00 without tax
     * leaves taxAmount null until it is set.
     */
    private BigDecimal taxAmount;

    private BigDecimal taxRate;

    private String originInvoiceNo;

    private String originInvoiceCode;

    private String cipherText;

    private String cipherTextTwoCode;

    private String drawoutTime;

    private String drawoutUserId;

    private String virtualFlag;

    private String abandonFlag;

    private String redTime;

    private String redUserId;

    private String redUserName;

    private String redFlag;

    private String redNotificationNo;

    private String drawoutStatus;

    private String status;

    private String saleListFileFlag;

    private String printContentFlag;

    private String pdfPath;

    private String receiveUserEmail;

    private String makeOutUnitName;

    private String handleStatus;

    private String handleRemark;

    private String outCheckStatus;

    private String outLockConfig;

    private String lockStatus;

    private String identifyStatus;

    private String printStatus;

    private String retreatStatus;

    private String paymentStatus;

    private String makeOutUnitCode;

    private String createUserName;

    /**
     * Timestamps are plain Strings, so no format is checked, and sorting them orders text rather
     * than time.
     */
    private String createTime;

    private String createUserId;

    private String updateTime;

    private String updateUserName;

    private String updateUserId;

    private String deleteTime;

    private String deleteUserId;

    private String deposeUserName;

    private String deposeTime;

    private String deposeUserId;

    private String sysOrgId;

    private String customerNo;

    /**
     * Like every field, this value appears in toString output.
     */
    private String invoiceUrl;

}
