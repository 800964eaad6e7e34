package com.calnelor.phoenix.pim.client;

import com.calnelor.phoenix.recog.api.model.MsRecResponse;
import com.calnelor.phoenix.recog.api.model.file.MsFindPimInvoiceFileRequest;
import com.calnelor.phoenix.recog.api.model.file.MsRecogPimInvoiceFileInfo;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.core.ParameterizedTypeReference;
import org.springframework.stereotype.Component;

/**
 * 识别服务客户端, 地址: pim.client.recog-url
 */
@Component
public class RecFileClient {

    private final PimRemoteClient remote;

    @Value("${pim.client.recog-url}")
    private String url;

    public RecFileClient(PimRemoteClient remote) {
        this.remote = remote;
    }

    public MsRecResponse<MsRecogPimInvoiceFileInfo> findPimInvoiceFile(MsFindPimInvoiceFileRequest request) {
        return remote.post(url + "/pimInvoiceFile", request, new ParameterizedTypeReference<MsRecResponse<MsRecogPimInvoiceFileInfo>>() { });
    }
}
