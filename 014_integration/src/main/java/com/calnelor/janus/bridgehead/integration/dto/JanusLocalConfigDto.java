/*
 * Carries a local configuration as lists of data flows and message event configs; unknown JSON
 * fields are ignored instead of failing deserialization.
 */
package com.calnelor.janus.bridgehead.integration.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.calnelor.janus.bridgehead.flow.dto.Dataflow;
import com.calnelor.janus.bridgehead.framework.dto.MsgEventConfig;
import lombok.Data;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@Data
public class JanusLocalConfigDto implements Serializable {

    List<Dataflow> flows;

    List<MsgEventConfig> msgEventConfigs;

}
