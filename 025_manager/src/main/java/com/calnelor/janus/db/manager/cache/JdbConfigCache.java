/*
 * Holds a process-wide, publicly mutable map from table name to TableInfo, which SqlBuilder reads;
 * getTbInfo returns null for unknown names.
 */
package com.calnelor.janus.db.manager.cache;

import com.calnelor.janus.config.core.config.TableInfo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Description:jdb配置缓存服务
 */
public class JdbConfigCache {

    public static Map<String, TableInfo> TABLES_CACHE = new ConcurrentHashMap<>();

    public static TableInfo getTbInfo(String tbName){
        return TABLES_CACHE.get(tbName);
    }

}
