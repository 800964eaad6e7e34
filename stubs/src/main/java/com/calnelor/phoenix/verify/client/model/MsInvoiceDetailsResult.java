// Stand-in for com.calnelor.phoenix.verify.client.model.MsInvoiceDetailsResult from the phoenix verify (验真) client jar: only the members PIM uses.
package com.calnelor.phoenix.verify.client.model;

import lombok.Data;

@Data
public class MsInvoiceDetailsResult {
    private Integer code;
    private String message;
    private MsInvoiceDetails result;
}
