// Stand-in for com.calnelor.bss.external.client.model.GetCompanyInfoRequest from the BSS external client jar: only the members PIM uses.
package com.calnelor.bss.external.client.model;

import lombok.Data;

@Data
public class GetCompanyInfoRequest {
    private String appid;
    private String rid;
    private DataTypeEnum dataType;
    private String dataValue;

    public GetCompanyInfoRequest appid(String appid) {
        this.appid = appid;
        return this;
    }

    public GetCompanyInfoRequest rid(String rid) {
        this.rid = rid;
        return this;
    }

    public GetCompanyInfoRequest dataType(DataTypeEnum dataType) {
        this.dataType = dataType;
        return this;
    }

    public GetCompanyInfoRequest dataValue(String dataValue) {
        this.dataValue = dataValue;
        return this;
    }

    public enum DataTypeEnum {
        TAXNUM, COMPANYNAME, COMPANYID;
    }
}
