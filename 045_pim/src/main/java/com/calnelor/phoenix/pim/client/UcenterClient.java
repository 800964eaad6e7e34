package com.calnelor.phoenix.pim.client;

import com.calnelor.phoenix.pim.client.ucenter.constract.OrganizationClient;
import com.calnelor.phoenix.pim.client.ucenter.constract.TenantClient;
import com.calnelor.phoenix.pim.client.ucenter.constract.UserClient;
import com.calnelor.phoenix.pim.client.ucenter.model.MsOrgRequest;
import com.calnelor.phoenix.pim.client.ucenter.model.MsOrgResponse;
import com.calnelor.phoenix.pim.client.ucenter.model.MsSingleOrgResponse;
import com.calnelor.phoenix.pim.client.ucenter.model.MsTenantResponse;
import com.calnelor.phoenix.pim.client.ucenter.model.MsUserOrgInfoResponse;
import com.calnelor.phoenix.pim.client.ucenter.model.OrgRequest;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * 用户中心(组织/租户/用户)客户端, 地址: pim.client.ucenter-url
 */
@Component
public class UcenterClient implements OrganizationClient, TenantClient, UserClient {

    private final PimRemoteClient remote;

    @Value("${pim.client.ucenter-url}")
    private String url;

    public UcenterClient(PimRemoteClient remote) {
        this.remote = remote;
    }

    @Override
    public MsOrgResponse getOrganization(OrgRequest orgRequest) {
        return remote.post(url + "/orgs/query", orgRequest, MsOrgResponse.class);
    }

    @Override
    public MsOrgResponse listOrganization(Long tenantId, MsOrgRequest orgRequest) {
        return remote.post(url + "/{tenantId}/orgs", orgRequest, MsOrgResponse.class, tenantId);
    }

    @Override
    public MsSingleOrgResponse getSingleOrg(Long orgId) {
        return remote.get(url + "/orgs/{orgId}", MsSingleOrgResponse.class, orgId);
    }

    @Override
    public MsTenantResponse listTenants(String tenantCode) {
        return remote.get(url + "/tenants?tenantCode={tenantCode}", MsTenantResponse.class, tenantCode);
    }

    @Override
    public MsUserOrgInfoResponse getOrgInfo(Long userId) {
        return remote.get(url + "/users/{userId}/orgs", MsUserOrgInfoResponse.class, userId);
    }
}
