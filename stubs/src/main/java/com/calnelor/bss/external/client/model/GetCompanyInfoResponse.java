// Stand-in for com.calnelor.bss.external.client.model.GetCompanyInfoResponse from the BSS external client jar: only the members PIM uses.
package com.calnelor.bss.external.client.model;

import lombok.Data;

@Data
public class GetCompanyInfoResponse {
    private Integer code;
    private String message;
    private CompanyModel result;
}
