package com.calnelor.phoenix.pim.client;

import com.calnelor.phoenix.risk.client.model.MsGetSensitiveByKeyWordRequest;
import com.calnelor.phoenix.risk.client.model.MsRecordsListSearchResponse;
import com.calnelor.phoenix.risk.client.model.MsSensitiveInfo;
import java.util.List;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.core.ParameterizedTypeReference;
import org.springframework.stereotype.Component;

/**
 * 风控敏感词接口客户端, 地址: pim.client.risk-url
 */
@Component
public class NewSenseWordClient {

    private final PimRemoteClient remote;

    @Value("${pim.client.risk-url}")
    private String url;

    public NewSenseWordClient(PimRemoteClient remote) {
        this.remote = remote;
    }

    public MsRecordsListSearchResponse<List<MsSensitiveInfo>> getSenWordListByKeyWord(MsGetSensitiveByKeyWordRequest request) {
        return remote.post(url + "/senseWords", request, new ParameterizedTypeReference<MsRecordsListSearchResponse<List<MsSensitiveInfo>>>() { });
    }
}
