package com.calnelor.phoenix.pim.client;

import com.calnelor.phoenix.casm.model.*;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * 客商(CASM)服务客户端, 地址: pim.client.casm-url
 */
@Component
public class CasmIndexClient {

    private final PimRemoteClient remote;

    @Value("${pim.client.casm-url}")
    private String url;

    public CasmIndexClient(PimRemoteClient remote) {
        this.remote = remote;
    }

    public MsListCasResult listCas(MsListCasRequest request) {
        return remote.post(url + "/listCas", request, MsListCasResult.class);
    }

    public MsListCasDetailsResult listCasDetails(MsListCasDetailsRequest request) {
        return remote.post(url + "/listCasDetails", request, MsListCasDetailsResult.class);
    }

    public MsGetCasLabelByTaxNoResponse getCasLabelByTaxNo(MsGetCasLabelByTaxNoRequest request) {
        return remote.post(url + "/casLabel", request, MsGetCasLabelByTaxNoResponse.class);
    }
}
