package com.calnelor.phoenix.pim.client;

import com.calnelor.bss.external.client.model.GetCoordinationInfoRequest;
import com.calnelor.bss.external.client.model.GetCoordinationInfoResponse;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * 运营(BSS)协同接口客户端, 地址: pim.client.bss-url
 */
@Component
public class BssCoordinationClient {

    private final PimRemoteClient remote;

    @Value("${pim.client.bss-url}")
    private String url;

    public BssCoordinationClient(PimRemoteClient remote) {
        this.remote = remote;
    }

    public GetCoordinationInfoResponse getCoordinationInfo(GetCoordinationInfoRequest request) {
        return remote.post(url + "/coordinationInfo", request, GetCoordinationInfoResponse.class);
    }
}
