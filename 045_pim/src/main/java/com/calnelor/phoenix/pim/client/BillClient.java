package com.calnelor.phoenix.pim.client;

import com.calnelor.phoenix.bill.client.model.SourceBillNoRequest;
import com.calnelor.phoenix.bill.client.model.SourceBillNoResponse;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * 单据服务客户端, 地址: pim.client.bill-url
 */
@Component
public class BillClient {

    private final PimRemoteClient remote;

    @Value("${pim.client.bill-url}")
    private String url;

    public BillClient(PimRemoteClient remote) {
        this.remote = remote;
    }

    public SourceBillNoResponse querySourceBillNo(SourceBillNoRequest request) {
        return remote.post(url + "/sourceBillNo", request, SourceBillNoResponse.class);
    }
}
