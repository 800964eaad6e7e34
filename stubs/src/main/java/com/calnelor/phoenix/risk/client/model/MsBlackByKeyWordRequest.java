// Stand-in for com.calnelor.phoenix.risk.client.model.MsBlackByKeyWordRequest from the phoenix risk client jar: only the members PIM uses.
package com.calnelor.phoenix.risk.client.model;

import lombok.Data;
import java.util.List;

@Data
public class MsBlackByKeyWordRequest {
    private Long tenantId;
    private List<String> keyWords;
    private List<Long> sysOrgIds;
}
