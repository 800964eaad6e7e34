// Stand-in for com.calnelor.phoenix.match.client.model.MsTransform from the phoenix match (配单) client jar: only the members PIM uses.
package com.calnelor.phoenix.match.client.model;

import lombok.Data;

@Data
public class MsTransform {
    private Long invoiceId;
    private String status;
    private String originStatus;
    private String amountWithTax;
    private String originAmountWithTax;
    private String amountWithoutTax;
    private String originAmountWithoutTax;
    private String taxAmount;
    private String originTaxAmount;
}
