package com.calnelor.phoenix.pim.client;

import com.calnelor.phoenix.match.client.model.MsResponse;
import com.calnelor.phoenix.match.client.model.MsUpdateSalesbillChargeUpStatusRequest;
import com.calnelor.phoenix.match.client.model.MsUpdateSalesbillItemRequest;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * 业务单接口客户端, 地址: pim.client.match-url
 */
@Component
public class SalesbillClient {

    private final PimRemoteClient remote;

    @Value("${pim.client.match-url}")
    private String url;

    public SalesbillClient(PimRemoteClient remote) {
        this.remote = remote;
    }

    public MsResponse updateSalesbillChargeUpStatus(MsUpdateSalesbillChargeUpStatusRequest request) {
        return remote.post(url + "/salesbill/chargeUpStatus", request, MsResponse.class);
    }

    public MsResponse updateSalesbillItem(MsUpdateSalesbillItemRequest request) {
        return remote.post(url + "/salesbill/item", request, MsResponse.class);
    }
}
