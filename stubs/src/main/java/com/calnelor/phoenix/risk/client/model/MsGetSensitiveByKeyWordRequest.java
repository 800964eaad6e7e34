// Stand-in for com.calnelor.phoenix.risk.client.model.MsGetSensitiveByKeyWordRequest from the phoenix risk client jar: only the members PIM uses.
package com.calnelor.phoenix.risk.client.model;

import lombok.Data;
import java.util.List;

@Data
public class MsGetSensitiveByKeyWordRequest {
    private Long tenantId;
    private String keyword;
    private Integer sensitiveType;
    private List<Long> sysOrgIds;
}
