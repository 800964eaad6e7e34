/*
 * Serializable Lombok data holder for a service tag with code, name, two default flags and a sort
 * order; Jackson skips unknown JSON fields when reading it.
 */
package com.calnelor.janus.pubsub.sdk.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import lombok.Data;

import java.io.Serializable;

@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class ServiceTag implements Serializable {

    private String tagCode;
    /*标记名称*/
    private String tagName;

    private boolean defaultTag;
    private boolean joinDefaultTag;
    /*排序号*/
    private int orderNo;
}
