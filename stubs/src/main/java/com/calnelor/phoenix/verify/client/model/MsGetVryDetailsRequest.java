// Stand-in for com.calnelor.phoenix.verify.client.model.MsGetVryDetailsRequest from the phoenix verify (验真) client jar: only the members PIM uses.
package com.calnelor.phoenix.verify.client.model;

import lombok.Data;

@Data
public class MsGetVryDetailsRequest {
    private Long invoiceId;
    private String invoiceType;
    private Long operatorId;
}
