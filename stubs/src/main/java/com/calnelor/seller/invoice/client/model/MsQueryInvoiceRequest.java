// Stand-in for com.calnelor.seller.invoice.client.model.MsQueryInvoiceRequest from the seller-invoice client jar: only the members PIM uses.
package com.calnelor.seller.invoice.client.model;

import lombok.Data;

@Data
public class MsQueryInvoiceRequest {
    private String invoiceCode;
    private String invoiceNo;
}
