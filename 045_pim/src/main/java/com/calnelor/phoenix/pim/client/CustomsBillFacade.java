package com.calnelor.phoenix.pim.client;

import java.util.Map;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * 海关单据接口(经开放平台)客户端, 地址: pim.client.customs-url
 */
@Component
public class CustomsBillFacade {

    private final PimRemoteClient remote;

    @Value("${pim.client.customs-url}")
    private String url;

    public CustomsBillFacade(PimRemoteClient remote) {
        this.remote = remote;
    }

    @SuppressWarnings("unchecked")
    public Map<String, Object> getCustomsExportBill(String platformNo, String offset, String pageSize, String requestDate, String accessToken) {
        return remote.get(url + "/exportBill?platformNo={platformNo}&offset={offset}&pageSize={pageSize}&requestDate={requestDate}&accessToken={accessToken}", Map.class, platformNo, offset, pageSize, requestDate, accessToken);
    }

    @SuppressWarnings("unchecked")
    public Map<String, Object> getCustomsPaymentBook(String platformNo, String offset, String pageSize, String requestDate, String accessToken) {
        return remote.get(url + "/paymentBook?platformNo={platformNo}&offset={offset}&pageSize={pageSize}&requestDate={requestDate}&accessToken={accessToken}", Map.class, platformNo, offset, pageSize, requestDate, accessToken);
    }

    @SuppressWarnings("unchecked")
    public Map<String, Object> getCustomsPaymentBookAuditStatus(String platformNo, String chargeNum, String accessToken) {
        return remote.get(url + "/paymentBookAudit?platformNo={platformNo}&chargeNum={chargeNum}&accessToken={accessToken}", Map.class, platformNo, chargeNum, accessToken);
    }
}
