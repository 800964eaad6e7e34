/*
 * Service options from the ops service: code, name, tag definitions, and whether the service code
 * itself is published as a tag.
 */
package com.calnelor.janus.pubsub.sdk.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class ServiceOpt implements Serializable {
    private String serviceCode;
    private String serviceName;
    private List<ServiceTag> tagList;
    /**
     * 收发方法名是否作为标签
     */
    private boolean serviceCodeAsTag;
}
