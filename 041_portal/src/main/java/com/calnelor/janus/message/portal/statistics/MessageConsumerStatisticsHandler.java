/*
 * Counts consumptions per subscriber app key, publisher app key and message code in the shared
 * consumer counter, so that they are flushed as consumer statistics rows. It also builds four-part
 * keys that include the minute.
 */
package com.calnelor.janus.message.portal.statistics;

import javax.validation.constraints.NotNull;

import org.springframework.stereotype.Component;

/**
 * 保存messageConsumerStatistics 对象
 */
@Component
public class MessageConsumerStatisticsHandler extends AbsStatisticsHandler {

  public void incr(String subAppKey, String pubAppKey, String pubCode) {
    String key = getKey(subAppKey, pubAppKey, pubCode);//返回   key1@@key2@@key3
    incrMessageConsumer(key);
  }

  public String getMinuteKey(@NotNull String subAppKey, @NotNull String pubAppKey,
      @NotNull String pubCode, @NotNull String minute) {
    // This four-part key never matches the three-part layout that doSave persists.
    return getKey(subAppKey, pubAppKey, pubCode, minute);//返回 key1@@key2@@key3@@yyyyMMddHHmm
  }

}
