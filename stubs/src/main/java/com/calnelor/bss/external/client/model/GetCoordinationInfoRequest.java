// Stand-in for com.calnelor.bss.external.client.model.GetCoordinationInfoRequest from the BSS external client jar: only the members PIM uses.
package com.calnelor.bss.external.client.model;

import lombok.Data;

@Data
public class GetCoordinationInfoRequest {
    private String appid;
    private String rid;
    private String coordinationType;
    private Long purchaserGroupId;
    private Long purchaserCompanyId;
    private Long sellerGroupId;
    private Long sellerCompanyId;

    public GetCoordinationInfoRequest appid(String appid) {
        this.appid = appid;
        return this;
    }

    public GetCoordinationInfoRequest rid(String rid) {
        this.rid = rid;
        return this;
    }

    public GetCoordinationInfoRequest coordinationType(String coordinationType) {
        this.coordinationType = coordinationType;
        return this;
    }

    public GetCoordinationInfoRequest purchaserGroupId(Long purchaserGroupId) {
        this.purchaserGroupId = purchaserGroupId;
        return this;
    }

    public GetCoordinationInfoRequest purchaserCompanyId(Long purchaserCompanyId) {
        this.purchaserCompanyId = purchaserCompanyId;
        return this;
    }

    public GetCoordinationInfoRequest sellerGroupId(Long sellerGroupId) {
        this.sellerGroupId = sellerGroupId;
        return this;
    }

    public GetCoordinationInfoRequest sellerCompanyId(Long sellerCompanyId) {
        this.sellerCompanyId = sellerCompanyId;
        return this;
    }
}
