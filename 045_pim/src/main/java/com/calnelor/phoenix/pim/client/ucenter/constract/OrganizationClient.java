package com.calnelor.phoenix.pim.client.ucenter.constract;

import com.calnelor.phoenix.pim.client.ucenter.model.MsOrgRequest;
import com.calnelor.phoenix.pim.client.ucenter.model.MsOrgResponse;
import com.calnelor.phoenix.pim.client.ucenter.model.MsSingleOrgResponse;
import com.calnelor.phoenix.pim.client.ucenter.model.OrgRequest;

/**
 * 用户中心组织接口
 */
public interface OrganizationClient {

    MsOrgResponse getOrganization(OrgRequest orgRequest);

    MsOrgResponse listOrganization(Long tenantId, MsOrgRequest orgRequest);

    MsSingleOrgResponse getSingleOrg(Long orgId);
}
