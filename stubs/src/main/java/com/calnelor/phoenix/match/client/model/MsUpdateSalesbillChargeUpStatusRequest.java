// Stand-in for com.calnelor.phoenix.match.client.model.MsUpdateSalesbillChargeUpStatusRequest from the phoenix match (配单) client jar: only the members PIM uses.
package com.calnelor.phoenix.match.client.model;

import lombok.Data;

@Data
public class MsUpdateSalesbillChargeUpStatusRequest {
    private Long groupId;
    private String salesBillNo;
    private String chargeUpNo;
    private Integer chargeUpStatus;
    private String chargeUpRemark;
}
