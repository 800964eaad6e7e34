package com.calnelor.phoenix.pim.client.ucenter.constract;

import com.calnelor.phoenix.pim.client.ucenter.model.MsTenantResponse;

/**
 * 用户中心租户接口
 */
public interface TenantClient {

    MsTenantResponse listTenants(String tenantCode);
}
