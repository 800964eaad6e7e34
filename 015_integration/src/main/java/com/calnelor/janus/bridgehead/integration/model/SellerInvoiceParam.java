/*
 * Pairs one seller invoice header with its list of detail lines.
 */
package com.calnelor.janus.bridgehead.integration.model;

import java.util.List;

import lombok.Data;

@Data
public class SellerInvoiceParam {
    private SellerInvoiceMain sellerInvoiceMain;
    private List<SellerInvoiceDetails> sellerInvoiceDetails;
}
