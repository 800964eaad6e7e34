package com.calnelor.phoenix.pim.client.ucenter.constract;

import com.calnelor.phoenix.pim.client.ucenter.model.MsUserOrgInfoResponse;

/**
 * 用户中心用户接口
 */
public interface UserClient {

    MsUserOrgInfoResponse getOrgInfo(Long userId);
}
