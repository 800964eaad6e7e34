// Stand-in for com.calnelor.phoenix.match.client.model.match.MatchRelationVO from the phoenix match (配单) client jar: only the members PIM uses.
package com.calnelor.phoenix.match.client.model.match;

import lombok.Data;

@Data
public class MatchRelationVO {
    private Long salesbillId;
    private String salesbillNo;
    private Long invoiceId;
}
