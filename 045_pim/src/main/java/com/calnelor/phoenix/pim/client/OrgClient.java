package com.calnelor.phoenix.pim.client;

import com.calnelor.ucenter.external.client.model.GetOrgInfoRequest;
import com.calnelor.ucenter.external.client.model.GetOrgInfoResponse;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * 用户中心外部组织接口客户端, 地址: pim.client.ucenter-external-url
 */
@Component
public class OrgClient {

    private final PimRemoteClient remote;

    @Value("${pim.client.ucenter-external-url}")
    private String url;

    public OrgClient(PimRemoteClient remote) {
        this.remote = remote;
    }

    public GetOrgInfoResponse getOrgInfo(GetOrgInfoRequest request) {
        return remote.post(url + "/orgInfo", request, GetOrgInfoResponse.class);
    }
}
