/*
 * Serializable Lombok data holder for one subscription filter tag value; Jackson ignores unknown
 * JSON fields.
 */
package com.calnelor.janus.pubsub.sdk.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import lombok.Data;

import java.io.Serializable;

@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class SubTag implements Serializable{
    private String tagValue;
}
