/*
 * Holds table metadata in a static process-wide map keyed by table name; getTbInfo returns null
 * for any table not yet put into TABLES_CACHE.
 */
package com.calnelor.janus.db.manager.cache;

import com.calnelor.janus.bridgehead.core.config.TableInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * @Description 对config的缓存
 */
public class JdbConfigCache {

    public static Map<String, TableInfo> TABLES_CACHE  =  new HashMap();


    public static TableInfo getTbInfo(String tbName){
        return TABLES_CACHE.get(tbName);
    }


}
