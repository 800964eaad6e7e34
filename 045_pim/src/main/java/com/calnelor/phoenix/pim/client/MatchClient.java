package com.calnelor.phoenix.pim.client;

import com.calnelor.phoenix.match.client.model.MsResponse;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * 配单服务客户端, 地址: pim.client.match-url
 */
@Component
public class MatchClient {

    private final PimRemoteClient remote;

    @Value("${pim.client.match-url}")
    private String url;

    public MatchClient(PimRemoteClient remote) {
        this.remote = remote;
    }

    public MsResponse getSalesbillByNo(String salesbillNo, Long companyId) {
        return remote.get(url + "/salesbill?salesbillNo={salesbillNo}&companyId={companyId}", MsResponse.class, salesbillNo, companyId);
    }
}
