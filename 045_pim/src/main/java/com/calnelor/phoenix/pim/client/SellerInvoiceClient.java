package com.calnelor.phoenix.pim.client;

import com.calnelor.seller.invoice.client.model.MsQueryInvoiceRequest;
import com.calnelor.xplatframework.model.Response;
import java.util.Map;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.core.ParameterizedTypeReference;
import org.springframework.stereotype.Component;

/**
 * 销项发票服务客户端, 地址: pim.client.seller-invoice-url
 */
@Component
public class SellerInvoiceClient {

    private final PimRemoteClient remote;

    @Value("${pim.client.seller-invoice-url}")
    private String url;

    public SellerInvoiceClient(PimRemoteClient remote) {
        this.remote = remote;
    }

    public Response<Map<String, Object>> getSellerInvoice(MsQueryInvoiceRequest request) {
        return remote.post(url + "/invoice", request, new ParameterizedTypeReference<Response<Map<String, Object>>>() { });
    }
}
