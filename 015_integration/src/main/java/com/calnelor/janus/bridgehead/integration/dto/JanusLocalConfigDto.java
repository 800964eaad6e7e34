/*
 * Serializable carrier for a list of message event configs, with accessors generated by Lombok's
 * @Data.
 */
package com.calnelor.janus.bridgehead.integration.dto;

import com.calnelor.janus.bridgehead.framework.dto.MsgEventConfig;
import lombok.Data;

import java.io.Serializable;
import java.util.List;

@Data
public class JanusLocalConfigDto implements Serializable {
    List<MsgEventConfig> msgEventConfigs;
}
