package com.calnelor.phoenix.pim.sqs;

import java.math.BigDecimal;

import lombok.Data;

/**
 * 购方协同（辅助）发票推送消息的发票内容
 */
public class PubSubPurchaserAssistInvoice {

    @Data
    public static class PurchaserAssistInvoice {
        private String invoiceType;
        private String invoiceCode;
        private String invoiceNo;
        private String paperDrewDate;
        private String taxRate;
        private BigDecimal amountWithoutTax;
        private BigDecimal taxAmount;
        private BigDecimal amountWithTax;
        private String purchaserName;
        private String purchaserTaxNo;
        private String purchaserAddress;
        private String purchaserTel;
        private String purchaserAddrTel;
        private String purchaserBankName;
        private String purchaserBankAccount;
        private String purchaserBankNameAccount;
        private String sellerName;
        private String sellerTaxNo;
        private String sellerAddress;
        private String sellerTel;
        private String sellerAddrTel;
        private String sellerBankName;
        private String sellerBankAccount;
        private String sellerBankNameAccount;
        private String machineCode;
        private String checkCode;
        private String cipherText;
        private String cashierName;
        private String checkerName;
        private String invoicerName;
        private String redNotificationNo;
        /**
         * Flags and statuses are Integer rather than int, so a field absent from the message stays
         * null instead of becoming 0.
         */
        private Integer specialInvoiceFlag;
        private String remark;
        private Integer status;
        private Integer veriStatus;
        private Integer redFlag;
        private String sheetIndex;
        private String imgUrl;
    }
}
