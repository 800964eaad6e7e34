package com.calnelor.janus.bridgehead.integration.config;

import com.calnelor.apollo.utils.ErrorUtil;
import com.calnelor.apollo.utils.HttpUtil;
import com.calnelor.apollo.utils.JacksonUtil;
import com.calnelor.janus.bridgehead.core.config.ConfigHandler;
import com.calnelor.janus.bridgehead.core.config.HttpConfig;
import com.calnelor.janus.bridgehead.framework.dto.MsgEventConfig;
import com.calnelor.janus.bridgehead.integration.dto.JanusLocalConfigDto;
import com.calnelor.janus.bridgehead.integration.support.JanusConfigFileSupport;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.ApplicationArguments;
import org.springframework.boot.ApplicationRunner;
import org.springframework.stereotype.Component;

/**
 * 启动时从配置中心(janus.janusUrl + fetchConfigAction)拉取配置，按 configKey 交给各 ConfigHandler；
 * 拉取失败时使用本地 janusConfig.txt，无值的配置调用 nullValueHandler
 */
@Component
public class JanusConfigLoader implements ApplicationRunner {
    private static final Logger log = LoggerFactory.getLogger(JanusConfigLoader.class);
    private static final String MSG_EVENT_CONFIGS = "msgEventConfigs";

    @Autowired
    private HttpConfig httpConfig;

    @Autowired(required = false)
    private List<ConfigHandler> configHandlers;

    @Override
    public void run(ApplicationArguments args) {
        Map<String, String> configs = fetchConfigs();
        if (configs == null) {
            configs = new HashMap<>();
            JanusLocalConfigDto local = JanusConfigFileSupport.readJanusConfig();
            if (local != null && local.getMsgEventConfigs() != null) {
                log.info("使用本地配置 janusConfig.txt");
                configs.put(MSG_EVENT_CONFIGS, JacksonUtil.getInstance().toJson(local.getMsgEventConfigs()));
            }
        } else if (StringUtils.isNotBlank(configs.get(MSG_EVENT_CONFIGS))) {
            JanusLocalConfigDto local = new JanusLocalConfigDto();
            local.setMsgEventConfigs(JacksonUtil.getInstance().fromJsonToList(configs.get(MSG_EVENT_CONFIGS), MsgEventConfig.class));
            JanusConfigFileSupport.writeJanusConfig(local);
        }
        if (configHandlers == null) {
            return;
        }
        for (ConfigHandler handler : configHandlers) {
            String value = configs.get(handler.getConfigKey());
            try {
                if (StringUtils.isNotBlank(value)) {
                    handler.doHandler(value);
                } else {
                    handler.nullValueHandler();
                }
            } catch (Exception ex) {
                log.error("配置{}处理异常:{}", handler.getConfigKey(), ErrorUtil.getStackMsg(ex));
            }
        }
    }

    /**
     * 配置中心应答 {"code":"1","result":{configKey: 值}}，值非字符串时转为 JSON
     *
     * @return 拉取失败为 null
     */
    private Map<String, String> fetchConfigs() {
        if (StringUtils.isAnyBlank(httpConfig.getJanusUrl(), httpConfig.getFetchConfigAction())) {
            return null;
        }
        Map<String, String> headers = new HashMap<>();
        headers.put("Authentication", httpConfig.getAuthentication());
        headers.put("action", httpConfig.getFetchConfigAction());
        headers.put("config-type", "fetchConfig");
        try {
            HttpUtil.ResponseCus response = HttpUtil.doPostJsonEntire(httpConfig.getJanusUrl(), "{}", headers, null);
            Map resp = response.getStatus() == 200 ? JacksonUtil.getInstance().fromJson(response.getBody(), Map.class) : null;
            if (resp == null || !"1".equals(String.valueOf(resp.get("code"))) || !(resp.get("result") instanceof Map)) {
                log.warn("配置中心拉取配置失败:{},{}", response.getStatus(), response.getBody());
                return null;
            }
            Map<String, String> configs = new HashMap<>();
            ((Map<?, ?>) resp.get("result")).forEach((k, v) -> configs.put(String.valueOf(k),
                    v == null || v instanceof String ? (String) v : JacksonUtil.getInstance().toJson(v)));
            return configs;
        } catch (Exception ex) {
            log.warn("配置中心拉取配置异常:{}", ErrorUtil.getStackMsg(ex));
            return null;
        }
    }
}
