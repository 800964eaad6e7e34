package com.calnelor.phoenix.pim.client;

import com.calnelor.phoenix.risk.client.model.MsBlackByKeyWordRequest;
import com.calnelor.phoenix.risk.client.model.MsBlackListResponse;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * 风控黑名单接口客户端, 地址: pim.client.risk-url
 */
@Component
public class NewBlackClient {

    private final PimRemoteClient remote;

    @Value("${pim.client.risk-url}")
    private String url;

    public NewBlackClient(PimRemoteClient remote) {
        this.remote = remote;
    }

    public MsBlackListResponse getBlackListByKeyWord(MsBlackByKeyWordRequest request) {
        return remote.post(url + "/blackList", request, MsBlackListResponse.class);
    }
}
