// Stand-in for com.calnelor.phoenix.match.client.model.MsUpdateSalesbillItemRequest from the phoenix match (配单) client jar: only the members PIM uses.
package com.calnelor.phoenix.match.client.model;

import lombok.Data;

@Data
public class MsUpdateSalesbillItemRequest {
    private Long purchaserGroupId;
    private String salesbillNo;
    private Integer paymentStatus;
    private String paymentDate;
}
