// Stand-in for com.calnelor.ucenter.external.client.model.GetOrgInfoResponse from the ucenter external client jar: only the members PIM uses.
package com.calnelor.ucenter.external.client.model;

import lombok.Data;

@Data
public class GetOrgInfoResponse {
    private Integer code;
    private String message;
    private OrgModel result;
}
