/*
 * Builds a status snapshot of the running node for reporting, using collaborators fixed at
 * construction. Each call to fetchCurrentNodeStatus re-reads the app and environment ids from the
 * auth config, the SDK version from the package manifest, and the engine's current metadata
 * version and app, so results track their present state.
 */
package com.calnelor.ultraman.extensions.reporter.service.impl;

import com.calnelor.tech.common.utils.JsonHelper;
import com.calnelor.ultraman.extensions.reporter.domain.NodeInfoDTO;
import com.calnelor.ultraman.extensions.reporter.service.NodeReporterService;
import com.calnelor.ultraman.metadata.domain.vo.dto.AppItem;
import com.calnelor.ultraman.metadata.domain.vo.dto.CurrentVersion;
import com.calnelor.ultraman.metadata.engine.EntityClassEngine;
import com.calnelor.ultraman.sdk.infra.base.AuthConfig;
import com.calnelor.ultraman.sdk.infra.utils.CommonUtils;

import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DefaultNodeReporterServiceImpl implements NodeReporterService {

    private static final Logger log = LoggerFactory.getLogger(DefaultNodeReporterServiceImpl.class);

    private AuthConfig authConfig;
    private String applicationName;
    private EntityClassEngine engine;

    public DefaultNodeReporterServiceImpl(AuthConfig authConfig, String applicationName, EntityClassEngine engine) {
        this.authConfig = authConfig;
        this.applicationName = applicationName;
        this.engine = engine;
    }

    @Override
    public NodeInfoDTO fetchCurrentNodeStatus() {
        // Both ids start at 0 so the report can still be built when the config values are missing
        // or malformed.
        Long appId = 0L;
        Long envId = 0L;
        try {
            // If this parse throws, the environment lookup below is skipped as well, so envId also
            // remains 0.
            appId = Long.parseLong(authConfig.getAppId());
            String env = authConfig.getEnv();
            // map well-known environment names to their numeric ids
            String realProperty = env;
            if ("fat".equalsIgnoreCase(env)) {
                realProperty = "1";
            } else if ("sit".equalsIgnoreCase(env)) {
                realProperty = "3";
            } else if ("dev".equalsIgnoreCase(env)) {
                realProperty = "0";
            } else if ("prod".equalsIgnoreCase(env)) {
                realProperty = "2";
            }
            // Example: env "SIT" maps to "3" and gives 3, while a numeric env such as "7" parses
            // as is. Any other name makes parseLong throw, leaving envId 0 but keeping appId.
            envId = Long.parseLong(realProperty);
        } catch (Exception ex) {
            // keep the ids parsed so far; the rest stay at 0
        }

        // This is null when the package carries no Implementation-Version attribute, which the
        // fallback below covers.
        String sdkVersion = this.getClass().getPackage().getImplementationVersion();
        log.info("[Node-Reporter]show version {}", sdkVersion);
        CurrentVersion currentVersion = engine.currentVersion();
        AppItem currentApp = engine.getCurrentApp();
        NodeInfoDTO nodeInfoDTO = new NodeInfoDTO();
        nodeInfoDTO.setAppId(appId);
        nodeInfoDTO.setEnvId(envId);
        nodeInfoDTO.setCode(CommonUtils.getNodeName());
        nodeInfoDTO.setName(applicationName);
        nodeInfoDTO.setSdkVersion(Optional.ofNullable(sdkVersion).orElse("UNKNOWN-FROM-TEST"));
        nodeInfoDTO.setCurrentVersion(JsonHelper.toJsonStr(currentVersion));
        nodeInfoDTO.setStatus("OK");
        // When the engine has no current app, app code and app version are sent as empty strings
        // rather than null.
        nodeInfoDTO.setAppCode(Optional.ofNullable(currentApp).map(AppItem::getAppCode).orElse(""));
        nodeInfoDTO.setAppVersion(Optional.ofNullable(currentApp).map(AppItem::getAppVersion).orElse(""));
        return nodeInfoDTO;
    }
}
