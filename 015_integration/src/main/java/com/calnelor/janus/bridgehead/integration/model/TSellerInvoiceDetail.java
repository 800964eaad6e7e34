package com.calnelor.janus.bridgehead.integration.model;

import lombok.Data;

import java.math.BigDecimal;

/**
 * 销项发票明细 t_seller_invoice_detail
 */
@Data
public class TSellerInvoiceDetail {

    private Long id;
    private String invoiceNo;
    private String invoiceCode;
    private String salesbillItemNo;
    private String sellerInvoiceId;
    private String settlementItemId;
    private String orderNo;
    private String goodsTaxNo;
    private String cargoName;
    private String cargoCode;
    private String itemSpec;
    private String quantityUnit;
    private BigDecimal quantity;
    private BigDecimal unitPrice;
    private BigDecimal taxRate;
    private BigDecimal amountWithoutTax;
    private BigDecimal taxAmount;
    private BigDecimal amountWithTax;
}
