package com.calnelor.phoenix.pim.client;

import com.calnelor.ant.coop.center.client.model.MsGetCoordinationAndRuleListRequest;
import com.calnelor.ant.coop.center.client.model.MsGetCoordinationAndRuleListResponse;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * 协同产品线接口客户端, 地址: pim.client.ant-coop-url
 */
@Component
public class BsCoordinationClient {

    private final PimRemoteClient remote;

    @Value("${pim.client.ant-coop-url}")
    private String url;

    public BsCoordinationClient(PimRemoteClient remote) {
        this.remote = remote;
    }

    public MsGetCoordinationAndRuleListResponse getCoordinationAndRuleList(MsGetCoordinationAndRuleListRequest request) {
        return remote.post(url + "/coordinationAndRuleList", request, MsGetCoordinationAndRuleListResponse.class);
    }
}
