// Stand-in for com.calnelor.ucenter.external.client.model.GetOrgInfoRequest from the ucenter external client jar: only the members PIM uses.
package com.calnelor.ucenter.external.client.model;

import lombok.Data;

@Data
public class GetOrgInfoRequest {
    private String appid;
    private String rid;
    private Long groupID;
    private DataTypeEnum dataType;
    private String dataValue;

    public enum DataTypeEnum {
        COMPANYID, TAXNUM;
    }
}
