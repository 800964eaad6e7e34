/*
 * Holds a tag, topic name, pubCode and subId; Lombok @Data generates the accessors.
 */
package com.calnelor.janus.message.portal.dto;

import lombok.Data;

@Data
public class RQPubMessageDTO {

    private String tag;

    private String topicName;

    private String pubCode;

    private String subId;
}
