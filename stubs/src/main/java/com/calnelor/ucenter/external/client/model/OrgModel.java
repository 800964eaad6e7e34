// Stand-in for com.calnelor.ucenter.external.client.model.OrgModel from the ucenter external client jar: only the members PIM uses.
package com.calnelor.ucenter.external.client.model;

import lombok.Data;

@Data
public class OrgModel {
    private Long groupId;
    private Long companyId;
    private Long orgStructId;
    private String companyNo;
    private String orgName;
}
