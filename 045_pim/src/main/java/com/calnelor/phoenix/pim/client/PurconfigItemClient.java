package com.calnelor.phoenix.pim.client;

import com.calnelor.purconfig.client.model.config.ListAuthWarnDayResponse;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * 采购配置项接口客户端, 地址: pim.client.purconfig-url
 */
@Component
public class PurconfigItemClient {

    private final PimRemoteClient remote;

    @Value("${pim.client.purconfig-url}")
    private String url;

    public PurconfigItemClient(PimRemoteClient remote) {
        this.remote = remote;
    }

    public ListAuthWarnDayResponse getAllAuthWarnDayConfig() {
        return remote.get(url + "/authWarnDays", ListAuthWarnDayResponse.class);
    }
}
