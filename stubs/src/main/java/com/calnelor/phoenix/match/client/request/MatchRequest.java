// Stand-in for com.calnelor.phoenix.match.client.request.MatchRequest from the phoenix match (配单) client jar: only the members PIM uses.
package com.calnelor.phoenix.match.client.request;

import lombok.Data;
import java.util.List;

@Data
public class MatchRequest {
    private Boolean ableConfirm;
    private List<Long> invoiceIds;
    private List<Long> salesBillIds;
    private Integer matchType;
    private Long sysOrgId;
}
