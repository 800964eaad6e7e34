/*
 * Mutable payload for a ring slot: the message, optional replay details, and an optional
 * subscriber set that replaces the cache lookup.
 */
package com.calnelor.janus.message.portal.distribution;

import com.calnelor.janus.message.common.dto.query.RedisMessageReplayDetailDto;
import com.calnelor.janus.pubsub.sdk.msg.SealedMessage;

import java.util.Set;

import lombok.Data;

@Data
public class MsgReSendEvent {
    private SealedMessage sealedMessage;
    private RedisMessageReplayDetailDto replayDetailDto;
    private Set<String> appKeysOfSub;
}
