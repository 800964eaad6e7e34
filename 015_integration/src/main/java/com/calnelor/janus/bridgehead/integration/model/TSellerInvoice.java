package com.calnelor.janus.bridgehead.integration.model;

import lombok.Data;

import java.math.BigDecimal;

/**
 * 销项发票主表 t_seller_invoice
 */
@Data
public class TSellerInvoice {

    private String id;
    private String invoiceNo;
    private String invoiceCode;
    private String invoiceType;
    private String paperDrewDate;
    /** 开票日期：年月 */
    private String periodDate;
    private String salesbillNo;
    private String settlementNo;
    private String versionNo;
    private String systemOrig;
    private String sellerTaxNo;
    private String sellerName;
    private String purchaserTaxNo;
    private String purchaserName;
    private Integer status;
    private BigDecimal amountWithTax;
    private BigDecimal amountWithoutTax;
    private BigDecimal taxAmount;
    private BigDecimal taxRate;
    private String originInvoiceNo;
    private String originInvoiceCode;
    private String cashierName;
    private String checkerName;
    private String invoicerName;
    private String remark;
    private String storeCode;
    private String posNo;
}
