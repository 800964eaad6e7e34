package com.calnelor.phoenix.pim.client;

import com.calnelor.phoenix.verify.client.model.*;
import com.calnelor.xplatframework.model.Response;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * 验真服务客户端, 地址: pim.client.verify-url
 */
@Component
public class VerifyClient {

    private final PimRemoteClient remote;

    @Value("${pim.client.verify-url}")
    private String url;

    public VerifyClient(PimRemoteClient remote) {
        this.remote = remote;
    }

    public Response upload(MsVerifyRequest request) {
        return remote.post(url + "/upload", request, Response.class);
    }

    public MsInvoiceVerifyStatusResult getVerifyStatus(MsDelVerifyRequest request) {
        return remote.post(url + "/status", request, MsInvoiceVerifyStatusResult.class);
    }

    public MsVryNineEleResult getInvoiceNineEle(MsGetVryNineEleRequest request) {
        return remote.post(url + "/nineEle", request, MsVryNineEleResult.class);
    }

    public MsInvoiceDetailsResult getDetailsVerifyInvoice(MsGetVryDetailsRequest request) {
        return remote.post(url + "/details", request, MsInvoiceDetailsResult.class);
    }
}
