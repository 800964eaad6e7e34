// Stand-in for com.calnelor.bss.external.client.model.CompanyModel from the BSS external client jar: only the members PIM uses.
package com.calnelor.bss.external.client.model;

import lombok.Data;

@Data
public class CompanyModel {
    private Long groupId;
    private String groupCode;
    private Long companyId;
    private String companyCode;
    private String companyName;
    private String taxNum;
    private String companyPhone;
    private String locationAddr;
    private String bankName;
    private String bankNo;
}
