package com.calnelor.phoenix.pim.client;

import com.calnelor.phoenix.match.client.request.SearchMatchRequest;
import com.calnelor.phoenix.match.client.response.Response;
import com.calnelor.phoenix.match.client.response.SearchMatchResult;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.core.ParameterizedTypeReference;
import org.springframework.stereotype.Component;

/**
 * 新配单服务客户端, 地址: pim.client.match-url
 */
@Component
public class NewMatchClient {

    private final PimRemoteClient remote;

    @Value("${pim.client.match-url}")
    private String url;

    public NewMatchClient(PimRemoteClient remote) {
        this.remote = remote;
    }

    public Response<SearchMatchResult> searchMatchByInvoice(SearchMatchRequest request) {
        return remote.post(url + "/searchByInvoice", request, new ParameterizedTypeReference<Response<SearchMatchResult>>() { });
    }
}
