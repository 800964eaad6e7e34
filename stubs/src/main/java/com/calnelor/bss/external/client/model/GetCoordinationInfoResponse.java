// Stand-in for com.calnelor.bss.external.client.model.GetCoordinationInfoResponse from the BSS external client jar: only the members PIM uses.
package com.calnelor.bss.external.client.model;

import lombok.Data;

@Data
public class GetCoordinationInfoResponse {
    private Integer code;
    private String message;
    private CoordinationInfoModel result;
}
