/*
 * Holds one invoice line item's goods, quantity, pricing, discount and tax values as a mutable
 * bean with nested extension objects, and Lombok supplies all of its accessors.
 */
package com.calnelor.janus.bridgehead.integration.model;

import java.math.BigDecimal;

import lombok.Data;

@Data
public class SellerInvoiceItemVO {

    private String itemSpec;
    /**
     * Numeric fields use wrapper types, so an unset value stays null rather than defaulting to
     * zero.
     */
    private Integer discountRate;
    private String goodsTaxNo;
    private String cargoCode;
    private String itemCode;
    private InvoiceExtend invoiceExtend;
    private String taxItem;
    private String quantityUnit;
    private Integer itemSequence;
    private String itemName;
    private String taxPreCon;
    private BigDecimal discountWithoutTax;

    private Long id;
    private String invoiceNo;
    private String channelSource;
    private BigDecimal unitPrice;
    private BigDecimal amountWithoutTax;
    private BigDecimal discountWithTax;
    private String priceMethod;
    private Integer quantity;
    private String zeroTax;
    private String goodsNoVer;
    private String updateTime;
    private BigDecimal discountTax;
    private String invoiceCode;
    private BigDecimal taxRate;
    private String cargoName;
    private Integer deduction;
    private String taxPre;
    private BigDecimal taxAmount;
    private BigDecimal amountWithTax;
    private String generateChannel;

    private BusinessExtend businessExtend;
}
