// Stand-in for com.calnelor.phoenix.verify.client.model.MsInvoiceVerifyStatus from the phoenix verify (验真) client jar: only the members PIM uses.
package com.calnelor.phoenix.verify.client.model;

import lombok.Data;

@Data
public class MsInvoiceVerifyStatus {
    private Long invoiceId;
    private Integer status;
    private String message;
}
