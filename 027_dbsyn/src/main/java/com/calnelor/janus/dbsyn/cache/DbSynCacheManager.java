/*
 * Keeps a process-wide registry of tables to synchronize, keyed by table name, filled from two
 * sources: a scan of the connected database schema and a list of configs passed to initCache. Both
 * entry points write into the same static map and then call the thread launcher. The scan never
 * replaces an existing entry, so a config that is already registered keeps priority over one the
 * scan would build.
 */
package com.calnelor.janus.dbsyn.cache;

import com.calnelor.janus.bridgehead.core.config.TableColumnInfo;
import com.calnelor.janus.bridgehead.core.config.TableInfo;
import com.calnelor.janus.db.manager.common.JdbcUrlUtil;
import com.calnelor.janus.db.manager.service.DataTableService;
import com.calnelor.janus.dbsyn.config.TbSynConfig;
import com.calnelor.janus.dbsyn.init.SynThreadLauncher;

import java.sql.Connection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.sql.DataSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

@Component
public class DbSynCacheManager {
    private static final Logger log = LoggerFactory.getLogger(DbSynCacheManager.class);
    /**
     * 需要同步的表
     */
    public static Map<String, TbSynConfig> NEED_SYN_TABLES = new ConcurrentHashMap<>();

    // 是否已经从数据库加载过需要同步的表了
    public volatile AtomicBoolean loadFromDb = new AtomicBoolean(false);

    @Autowired
    private DataTableService dataTableService;

    @Autowired
    private DataSource dataSource;

    @Autowired
    private SynThreadLauncher synThreadLauncher;


    /**
     * 从数据库中加载需要同步的表
     */
    public void loadSynTableCache() {
        try (Connection connection = dataSource.getConnection()) {
            // The schema name is taken from the JDBC URL of a live connection, so the scan covers
            // only the database this data source points at.
            String schema = JdbcUrlUtil.findDbNameFromUrl(connection.getMetaData().getURL());
            List<String> tables = dataTableService.tableList(schema);
            if (CollectionUtils.isEmpty(tables)) {
                log.warn("无法获取{}下的数据库表", schema);
                return;
            }
            for (String tbName : tables) {
                List<TableColumnInfo> columns = dataTableService.tableColumnList(schema, tbName);
                // A table qualifies only if it has a column named exactly janus_syn_flag; a table
                // already in the map, for example one added by initCache, keeps its existing
                // config.
                if (neeSyn(columns) && !NEED_SYN_TABLES.containsKey(tbName)) {
                    TbSynConfig synConfig = new TbSynConfig(tbName);
                    TableInfo tableDto = new TableInfo();
                    tableDto.setTableName(tbName);
                    tableDto.setColumns(columns);
                    synConfig.setGenTable(tableDto);
                    tableDto.setEnableUpdate(true);
                    NEED_SYN_TABLES.put(tbName, synConfig);
                    log.info("表: {} 同步从数据库加载需要自动同步表信息", tbName);
                }
            }
            // Launches whenever the map is non-empty, even if this scan added nothing new.
            if (NEED_SYN_TABLES.size() > 0) {
                synThreadLauncher.launchSyn();
            }
        } catch (Exception exception) {
            log.error("自动获取同步表信息异常", exception);
        }
    }


    /**
     * 从配置中心初始化配置信息
     */
    public void initCache(List<TbSynConfig> synConfigs) {
        // put overwrites by table name, so for duplicate names the last config in the list wins;
        // launchSyn still runs when the list is empty.
        synConfigs.forEach(config -> {
            NEED_SYN_TABLES.put(config.getTbName(), config);
            log.info("table {} syn init config from center", config.getTbName()) ;
        });
        synThreadLauncher.launchSyn();
    }


   private boolean neeSyn(List<TableColumnInfo> columns){
       for(TableColumnInfo col : columns) {
           if("janus_syn_flag".equals(col.getColumnName())) {
               return true;
           }
       }
       return false;
   }

}
