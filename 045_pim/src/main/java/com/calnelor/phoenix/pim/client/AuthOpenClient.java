package com.calnelor.phoenix.pim.client;

import com.calnelor.phoenix.auth.client.model.MsInvoiceElementRequest;
import com.calnelor.phoenix.auth.client.model.MsInvoiceElementResponse;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * 认证开放服务客户端, 地址: pim.client.auth-url
 */
@Component
public class AuthOpenClient {

    private final PimRemoteClient remote;

    @Value("${pim.client.auth-url}")
    private String url;

    public AuthOpenClient(PimRemoteClient remote) {
        this.remote = remote;
    }

    public MsInvoiceElementResponse getInvoiceElement(MsInvoiceElementRequest request) {
        return remote.post(url + "/invoiceElement", request, MsInvoiceElementResponse.class);
    }
}
