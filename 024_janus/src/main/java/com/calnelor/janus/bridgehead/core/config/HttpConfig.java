/*
 * Lombok-generated accessors hold HTTP, TCP and filter settings. The action and webfilter fields
 * start as empty objects, so their getters return non-null until a setter replaces them.
 */
package com.calnelor.janus.bridgehead.core.config;

import com.calnelor.janus.bridgehead.core.dto.ProjectDto;
import lombok.Data;

@Data
public class HttpConfig {

    private String authentication;
    private ActionConfig action = new ActionConfig();
    private WebFilterCofig webfilter = new WebFilterCofig();
    private String url;
    private String clientId;

    private String tcpUrl;
    private int tcpPort;

    private Integer schemaMonitorSize;

    ProjectDto projectDto;
}
