/*
 * Handles the configuration body published under the msgEventConfigs key. It parses the body as a
 * JSON array of MsgEventConfig and registers each config's table, and that table's sub table, in
 * the shared JdbConfigCache.TABLES_CACHE keyed by table name. The per-table services read that
 * cache for keys, update flags and sub-table links.
 */
package com.calnelor.janus.db.manager.config;

import com.calnelor.apollo.utils.JacksonUtil;
import com.calnelor.janus.bridgehead.core.config.ConfigHandler;
import com.calnelor.janus.bridgehead.core.config.MsgEventConfig;
import com.calnelor.janus.db.manager.cache.JdbConfigCache;

import java.util.List;

import org.springframework.stereotype.Component;

@Component
public class MsgEventConfigDBHandler implements ConfigHandler {

  /**
   * The key that routes configuration bodies to this handler.
   */
  private static final String MSG_CONFIG_KEY = "msgEventConfigs";

  @Override
  public String getConfigKey() {
    return MSG_CONFIG_KEY;
  }

  @Override
  public void doHandler(String body) {
    List<MsgEventConfig> eventConfigList = JacksonUtil.getInstance().fromJsonToList(body, MsgEventConfig.class);
    eventConfigList.forEach(config -> {
      // Configs without a table are skipped, so nothing is cached for them.
      if (config.getGenTable() != null) {
        JdbConfigCache.TABLES_CACHE.put(config.getGenTable().getTableName(), config.getGenTable());
        // The sub table is cached under its own name, so lookups by sub table name, as in
        // saveSubBatch, can find it.
        if (config.getGenTable().getSubTable() != null) {
          JdbConfigCache.TABLES_CACHE
              .put(config.getGenTable().getSubTable().getTableName(), config.getGenTable().getSubTable());
        }
      }
    });
  }
}
