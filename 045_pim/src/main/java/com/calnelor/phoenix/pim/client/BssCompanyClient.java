package com.calnelor.phoenix.pim.client;

import com.calnelor.bss.external.client.model.*;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * 运营(BSS)公司接口客户端, 地址: pim.client.bss-url
 */
@Component
public class BssCompanyClient {

    private final PimRemoteClient remote;

    @Value("${pim.client.bss-url}")
    private String url;

    public BssCompanyClient(PimRemoteClient remote) {
        this.remote = remote;
    }

    public GetCompanyInfoResponse getCompanyInfo(GetCompanyInfoRequest request) {
        return remote.post(url + "/companyInfo", request, GetCompanyInfoResponse.class);
    }

    public SearchCompanyListResponse searchCompanyList(SearchCompanyListRequest request) {
        return remote.post(url + "/companyList", request, SearchCompanyListResponse.class);
    }
}
