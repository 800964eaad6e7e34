// Stand-in for com.calnelor.phoenix.auth.client.model.MsInvoiceElementResponse from the phoenix auth client jar: only the members PIM uses.
package com.calnelor.phoenix.auth.client.model;

import lombok.Data;

@Data
public class MsInvoiceElementResponse {
    private Integer code;
    private String message;
    private MsInvoiceElement result;
}
