package com.calnelor.phoenix.pim.client;

import com.calnelor.purconfig.client.model.MsFindAuthQuotaRequest;
import com.calnelor.purconfig.client.model.MsFindAuthQuotaResponse;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * 采购配置认证限额接口客户端, 地址: pim.client.purconfig-url
 */
@Component
public class PurconfigAuthQuotaClient {

    private final PimRemoteClient remote;

    @Value("${pim.client.purconfig-url}")
    private String url;

    public PurconfigAuthQuotaClient(PimRemoteClient remote) {
        this.remote = remote;
    }

    public MsFindAuthQuotaResponse findAuthQuota(MsFindAuthQuotaRequest request) {
        return remote.post(url + "/authQuota", request, MsFindAuthQuotaResponse.class);
    }
}
