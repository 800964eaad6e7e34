// Stand-in for com.calnelor.phoenix.verify.client.model.MsInvoiceVerifyStatusResult from the phoenix verify (验真) client jar: only the members PIM uses.
package com.calnelor.phoenix.verify.client.model;

import lombok.Data;
import java.util.List;

@Data
public class MsInvoiceVerifyStatusResult {
    private Integer code;
    private String message;
    private List<MsInvoiceVerifyStatus> result;
}
