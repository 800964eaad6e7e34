// Stand-in for com.calnelor.phoenix.verify.client.model.MsGetVryNineEleRequest from the phoenix verify (验真) client jar: only the members PIM uses.
package com.calnelor.phoenix.verify.client.model;

import lombok.Data;

@Data
public class MsGetVryNineEleRequest {
    private String invoiceCode;
    private String invoiceNo;
}
