/*
 * Plain data holder linking one sales bill item to its pre-invoice and invoice item ids, with
 * amounts with and without tax.
 */
package com.calnelor.janus.bridgehead.integration.model;

import lombok.Data;

import java.math.BigDecimal;

@Data
public class Relation {
    private String salesbillNo;
    private String salesbillItemNo;
    private Long salesbillItemId;
    private Long preInvoiceItemId;
    private Long invoiceItemId;
    private BigDecimal amountWithoutTax;
    private BigDecimal amountWithTax;
    private BigDecimal taxAmount;
}
