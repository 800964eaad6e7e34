// Stand-in for com.calnelor.ant.coop.center.client.model.MsGetCoordinationAndRuleListRequest from the ant-coop (协同产品线) client jar: only the members PIM uses.
package com.calnelor.ant.coop.center.client.model;

import lombok.Data;

@Data
public class MsGetCoordinationAndRuleListRequest {
    private Long purchaserCompanyId;
    private Long purchaserTenantId;
    private Boolean returnRule;
    private Long sellerCompanyId;
    private Long sellerTenantId;
}
