package com.calnelor.phoenix.pim.client;

import com.calnelor.purconfig.client.model.MsGetGoodsInfoRequest;
import com.calnelor.purconfig.client.model.MsListGoodsInfoResponse;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * 采购配置商品接口客户端, 地址: pim.client.purconfig-url
 */
@Component
public class PurconfigGoodsClient {

    private final PimRemoteClient remote;

    @Value("${pim.client.purconfig-url}")
    private String url;

    public PurconfigGoodsClient(PimRemoteClient remote) {
        this.remote = remote;
    }

    public MsListGoodsInfoResponse getGoodsInfo(MsGetGoodsInfoRequest request) {
        return remote.post(url + "/goodsInfo", request, MsListGoodsInfoResponse.class);
    }
}
