/*
 * Counts messages per publisher app key and publish code by building a key with the inherited
 * getKey and handing it to incrMessage; getMinuteKey adds a minute value as third key part.
 */
package com.calnelor.janus.message.portal.statistics;

import javax.validation.constraints.NotNull;

import org.springframework.stereotype.Component;

@Component
public class MessageStatisticsHandler extends AbsStatisticsHandler {

    public void incr(String pubAppKey, String pubCode) {
        String key = getKey(pubAppKey, pubCode);
        incrMessage(key);
    }

    public String getMinuteKey(@NotNull String pubAppKey, @NotNull String  pubCode,@NotNull String  minute )
    {
        return  getKey(pubAppKey,pubCode,minute);
    }

}
