package com.calnelor.phoenix.pim.client;

import com.calnelor.purconfig.client.model.config.ConfigItemResponse;
import java.util.HashMap;
import java.util.Map;
import com.calnelor.purconfig.client.model.config.ListAuthWarnDayResponse;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * 采购配置项接口客户端, 地址: pim.client.purconfig-url
 */
@Component
public class PurconfigItemClient {

    private final PimRemoteClient remote;

    @Value("${pim.client.purconfig-url}")
    private String url;

    public PurconfigItemClient(PimRemoteClient remote) {
        this.remote = remote;
    }

    /**
     * 集团/公司的某项采购配置
     */
    public ConfigItemResponse getConfigItem(Long groupId, Long companyId, String configCode) {
        Map<String, Object> body = new HashMap<>();
        body.put("groupId", groupId);
        body.put("companyId", companyId);
        body.put("configCode", configCode);
        return remote.post(url + "/configItem", body, ConfigItemResponse.class);
    }

    public ListAuthWarnDayResponse getAllAuthWarnDayConfig() {
        return remote.get(url + "/authWarnDays", ListAuthWarnDayResponse.class);
    }
}
