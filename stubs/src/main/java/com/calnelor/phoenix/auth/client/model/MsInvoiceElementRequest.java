// Stand-in for com.calnelor.phoenix.auth.client.model.MsInvoiceElementRequest from the phoenix auth client jar: only the members PIM uses.
package com.calnelor.phoenix.auth.client.model;

import lombok.Data;

@Data
public class MsInvoiceElementRequest {
    private String invoiceCode;
    private String invoiceNo;
}
