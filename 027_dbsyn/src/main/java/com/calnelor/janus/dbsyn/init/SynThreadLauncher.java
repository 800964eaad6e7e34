/*
 * Starts one background thread for each table in NEED_SYN_TABLES, running a DbTableSynThread with
 * a handler that DataHandlerFactory builds from that table's config. The static LAUNCHED set
 * records table names already started, so a later call to launchSyn only starts threads for tables
 * that are new since the last call.
 */
package com.calnelor.janus.dbsyn.init;

import com.calnelor.janus.dbsyn.cache.DbSynCacheManager;
import com.calnelor.janus.dbsyn.config.TbSynConfig;
import com.calnelor.janus.dbsyn.handle.DataBatchHandler;
import com.calnelor.janus.dbsyn.handle.DataHandlerFactory;
import com.calnelor.janus.dbsyn.thread.DbTableSynThread;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Component;

@Component
public class SynThreadLauncher{

    private static final Logger log = LoggerFactory.getLogger(SynThreadLauncher.class);

    /**
     * Static, so shared by all instances; this class only adds names and never removes them.
     */
    private static final Set<String> LAUNCHED = ConcurrentHashMap.newKeySet();

    @Autowired
    private DataHandlerFactory dataHandlerFactory;

    @Autowired
    private JdbcTemplate jdbcTemplate;

    /**
     * 启动同步线程
     */
    public void launchSyn(){
        for(Map.Entry<String, TbSynConfig> entry: DbSynCacheManager.NEED_SYN_TABLES.entrySet()){
            // The handler is built before the LAUNCHED check, so it is created on every call even
            // for running tables; a null handler leaves the name unrecorded, letting a later call
            // try again.
            DataBatchHandler dataHandler = dataHandlerFactory.createHandler(entry.getValue());
            // 每张表只启动一个同步线程
            if(dataHandler!=null && LAUNCHED.add(entry.getKey())){
                DbTableSynThread dbTableSynRun = new DbTableSynThread(entry.getKey()
                        ,dataHandler);
                new Thread(dbTableSynRun).start();
            }
        }
    }
}
