/*
 * Receives the JSON value of the "dbSynConfig" entry and parses it into table sync configs. It
 * hands those configs to the sync cache manager, then registers each config's generated table, and
 * its sub table if present, in the shared JdbConfigCache table map under their names. When the
 * entry has no value, it instead loads the sync tables from the database once, guarded by the
 * manager's loadFromDb flag, and uploads their descriptions if a LocalTableUploader bean exists.
 */
package com.calnelor.janus.dbsyn.init;

import com.calnelor.apollo.utils.ErrorUtil;
import com.calnelor.apollo.utils.JacksonUtil;
import com.calnelor.janus.bridgehead.core.config.ConfigHandler;
import com.calnelor.janus.db.manager.cache.JdbConfigCache;
import com.calnelor.janus.dbsyn.cache.DbSynCacheManager;
import com.calnelor.janus.dbsyn.config.TbSynConfig;

import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class DbSynConfigHandler implements ConfigHandler {

    private static final Logger log = LoggerFactory.getLogger(DbSynConfigHandler.class);

    @Autowired
    private DbSynCacheManager synCacheManager;

    /**
     * Optional bean; when it is absent, nullValueHandler still loads the tables but skips the
     * upload.
     */
    @Autowired(required = false)
    private LocalTableUploader dbConfigUploader;

    @Override
    public void doHandler(String body) {
        List<TbSynConfig> synConfigs = JacksonUtil.getInstance().fromJsonToList(body,TbSynConfig.class);
        // The list reaches initCache before the emptiness check, so an empty list is still passed
        // on; only the registration loop below is skipped.
        synCacheManager.initCache(synConfigs);
        if(CollectionUtils.isNotEmpty(synConfigs)){
            synConfigs.forEach(tbConfig->{
                if(tbConfig.getGenTable()!=null){
                    // Main and sub tables go into one map under their own names, so a later config
                    // using the same name overwrites the earlier entry.
                    JdbConfigCache.TABLES_CACHE.put(tbConfig.getTbName(),tbConfig.getGenTable());
                    if(tbConfig.getGenTable().getSubTable()!=null){
                        JdbConfigCache.TABLES_CACHE.put(tbConfig.getGenTable().getSubTableName()
                                ,tbConfig.getGenTable().getSubTable());
                    }
                }

            });
        }
    }

    @Override
    public String getConfigKey() {
        return "dbSynConfig";
    }

    @Override
    public void nullValueHandler(){
        try{
            // The flag is set only after loading and the upload step return, and uploadTables
            // catches its own errors, so only a failed load leaves it false for the next call to
            // retry.
            if(!synCacheManager.loadFromDb.get()){
                synCacheManager.loadSynTableCache();
                if(dbConfigUploader !=null){
                    dbConfigUploader.uploadTables();
                }
                synCacheManager.loadFromDb.set(true);
            }
        }catch (Exception ex){
            log.error("自动初始化数据同步表信息失败", ErrorUtil.getStackMsg(ex));
        }
    }
}
