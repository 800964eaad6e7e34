/*
 * Holds an appKey and pubCode pair; Lombok @Data generates its accessors, equals, hashCode and
 * toString.
 */
package com.calnelor.janus.message.portal.dto;

import lombok.Data;

@Data
public class MessageOverDTO {

    private String appKey;

    private String pubCode;
}
