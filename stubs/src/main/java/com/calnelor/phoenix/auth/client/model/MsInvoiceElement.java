// Stand-in for com.calnelor.phoenix.auth.client.model.MsInvoiceElement from the phoenix auth client jar: only the members PIM uses.
package com.calnelor.phoenix.auth.client.model;

import lombok.Data;

@Data
public class MsInvoiceElement {
    private String invoiceCode;
    private String invoiceNo;
    private String paperDrewDate;
    private String amountWithTax;
    private String amountWithoutTax;
    private String taxAmount;
    private String checkCode;
    private String cipherText;
    private String machineCode;
    private String purchaserTaxNo;
    private String sellerTaxNo;
    private String status;
}
