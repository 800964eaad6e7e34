// Stand-in for com.calnelor.phoenix.match.client.request.CancelMatchRequest from the phoenix match (配单) client jar: only the members PIM uses.
package com.calnelor.phoenix.match.client.request;

import lombok.Data;
import java.util.List;

@Data
public class CancelMatchRequest {
    private List<Long> ids;
    private Integer operateType;
    private Long sysOrgId;
}
