/*
 * Pairs a third-party id with a subscriber app key as plain strings.
 */
package com.calnelor.janus.message.common.dto.api;

import lombok.Data;

@Data
public class NeedRemoveAckMessageDTO
{
    private String thirdPartyId;
    private String subAppKey;
}
