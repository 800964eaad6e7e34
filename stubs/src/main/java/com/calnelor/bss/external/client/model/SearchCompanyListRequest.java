// Stand-in for com.calnelor.bss.external.client.model.SearchCompanyListRequest from the BSS external client jar: only the members PIM uses.
package com.calnelor.bss.external.client.model;

import lombok.Data;

@Data
public class SearchCompanyListRequest {
    private String appid;
    private String rid;
    private DataTypeEnum dataType;
    private String dataValue;

    public SearchCompanyListRequest appid(String appid) {
        this.appid = appid;
        return this;
    }

    public SearchCompanyListRequest rid(String rid) {
        this.rid = rid;
        return this;
    }

    public SearchCompanyListRequest dataType(DataTypeEnum dataType) {
        this.dataType = dataType;
        return this;
    }

    public SearchCompanyListRequest dataValue(String dataValue) {
        this.dataValue = dataValue;
        return this;
    }

    public enum DataTypeEnum {
        COMPANYNAME, TAXNUM;
    }
}
