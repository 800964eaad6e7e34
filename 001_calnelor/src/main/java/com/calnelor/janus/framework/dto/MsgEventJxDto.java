/*
 * Carries a request name, a list of ETHandle entries and two field names; JSON properties it does
 * not declare are skipped when it is deserialised.
 */
package com.calnelor.janus.framework.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.calnelor.apollo.jx.complex.ETHandle;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class MsgEventJxDto implements Serializable {
    private String requestName;
    private List<ETHandle> handles;
    private String targetField;
    private String ckSourceField;
}
