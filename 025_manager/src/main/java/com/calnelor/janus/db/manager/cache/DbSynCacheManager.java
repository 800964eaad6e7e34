/*
 * Reads the table and column definitions of the connected database schema, keeps the tables that
 * pass a name filter in a static map, and posts them as JSON to a remote HTTP endpoint in pages of
 * ten. uploadTable2Cloud opens a connection only to read the JDBC URL and derive the schema name
 * from it. It then asks DataTableService for the tables and their columns and hands off to
 * uploadTables, which pages the map values and sends each page through the private overload. The
 * three setters must be called before either public method, since every path uses the injected
 * config, service or data source.
 */
package com.calnelor.janus.db.manager.cache;

import com.calnelor.apollo.utils.ErrorUtil;
import com.calnelor.apollo.utils.HttpUtil;
import com.calnelor.apollo.utils.JacksonUtil;
import com.calnelor.janus.config.core.config.HttpConfig;
import com.calnelor.janus.config.core.config.TableColumnInfo;
import com.calnelor.janus.config.core.config.TableInfo;
import com.calnelor.janus.db.manager.common.JdbcUrlUtil;
import com.calnelor.janus.db.manager.service.DataTableService;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.sql.DataSource;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DbSynCacheManager {

    private static final Logger log = LoggerFactory.getLogger(DbSynCacheManager.class);

    /**
     * Keyed by table name and shared by every instance; this class never removes entries, so once
     * a table is cached, later runs only re-send it. Iteration order of a ConcurrentHashMap is not
     * insertion order, so pages are not grouped by discovery order.
     */
    private static Map<String, TableInfo> NEED_SYN_TABLES = new ConcurrentHashMap<>();

    private HttpConfig httpConfig;

    private DataTableService dataTableService;

    private DataSource dataSource;

    /**
     * Matched as a substring of the upper-cased table name, so a name containing it anywhere, in
     * any case, is excluded.
     */
    private String SYS_TABLE_PREFIX = "T_JANUS_ACCESS";

    /**
     * Used with find(), so any run of four or more digits anywhere in the name counts: ORDER_1234
     * is excluded while ORDER_123 is kept.
     */
    private static final Pattern DATE_PATTERN = Pattern.compile("[0-9]{4,8}");

    private static final int UPLOAD_TABLE_PAGE_SIZE = 10;

    public void uploadTable2Cloud(){
        Connection connection = null;
        try{
            // The connection is only needed to read the URL; the finally block closes it whatever
            // happens.
            connection = dataSource.getConnection();
            String url = connection.getMetaData().getURL();
            String schema = JdbcUrlUtil.findDbNameFromUrl(url);
            List<Map<String,Object>> tables = dataTableService.tableList(schema);
            if(CollectionUtils.isEmpty(tables)){
                log.warn("无法获取{}下的数据库表",schema);
                return;
            }
            String tbName;
            for(Map table:tables){
                tbName = (String)table.get("TABLE_NAME");
                // Tables rejected by filterTbName are skipped before any column query is made.
                if(!filterTbName(tbName)){
                    continue;
                }
                // Columns are fetched before the duplicate check below, so a table that is already
                // cached still costs one column query per run.
                List<TableColumnInfo> columns = dataTableService.tableColumnList(schema,(String)table.get("TABLE_NAME"));
                TableInfo tableDto = new TableInfo();
                tableDto.setTableName(tbName);
                Object comment = table.get("TABLE_COMMENT");
                tableDto.setTableComment(
                        (comment==null|| StringUtils.isBlank((String)comment))?tbName:(String)comment);
                tableDto.setColumns(columns);
                // An existing entry is kept as is, so column changes made after the first run are
                // not picked up while the process lives.
                if(NEED_SYN_TABLES.containsKey(tbName)){
                    continue;
                }
                NEED_SYN_TABLES.put(tbName,tableDto);
                log.info("同步表:{} 定义",tbName);
            }
            // Uploads the whole map, including tables cached by earlier runs, not only the ones
            // added in this pass.
            if(MapUtils.isNotEmpty(NEED_SYN_TABLES)){
                uploadTables();
            }
        }catch(Exception exception){
            // Any failure, including one from uploadTables, is logged and swallowed, so callers
            // get no signal that the sync failed.
            log.error("自动上传数据库表信息异常",exception);
        }finally{
            if(connection!=null){
                try{
                    connection.close();
                }catch(Exception e){}
            }
        }
    }

    /**
     * Returns true to keep a table and false to drop system-prefixed or digit-suffixed names.
     */
    private boolean filterTbName(String tbName){
        //过滤掉系统表和有日期后缀的表
        if(tbName.toUpperCase().indexOf(SYS_TABLE_PREFIX)>=0){
            return false;
        }
        if(DATE_PATTERN.matcher(tbName).find()){
            return false;
        }
        return true;
    }

    public void uploadTables(){
        // When the configured upload action is blank, nothing is sent, even if tables are cached.
        if(StringUtils.isBlank(httpConfig.getAction().getUploadProjectInfo())){
            //uploadSynTBAction为空,不上传云端
            log.warn("uploadSynTBAction is null,will not upload tables");
            return;
        }
        if(MapUtils.isEmpty(NEED_SYN_TABLES)){
            log.warn("没有同步数据表，无需上传到云端");
            return;
        }
        Collection<TableInfo> tableDtoList = NEED_SYN_TABLES.values();
        List<TableInfo> subList = new ArrayList<>();
        int i=0;
        // Pages by counter: with 23 tables, sends happen at i=10 and i=20, and the 3 left over go
        // out after the loop; with exactly 20, the list is empty after the loop, so no extra call
        // is made.
        for(TableInfo table:tableDtoList){
            i++;
            subList.add(table);
            if(i%UPLOAD_TABLE_PAGE_SIZE>0){
                continue;
            }
            // The list is reused for the next page, so it is cleared only after the overload has
            // serialized it.
            uploadTables(subList);
            subList.clear();
        }
        //最后一页
        if(CollectionUtils.isNotEmpty(subList)){
            uploadTables(subList);
        }
    }

    private void uploadTables(List<TableInfo> subList){
        // Each page carries the same authentication and action headers, with source-type fixed to
        // uploadDbTables.
        Map<String,String> headers = new HashMap<>();
        headers.put("Authentication",httpConfig.getAuthentication());
        headers.put("action",httpConfig.getAction().getUploadProjectInfo());
        headers.put("source-type","uploadDbTables");
        // The serial number is the current time in milliseconds, so two pages sent within the same
        // millisecond carry the same value.
        headers.put("serialNo",""+System.currentTimeMillis());
        try{
            HttpUtil.ResponseCus reponse = HttpUtil.doPostJsonEntire(httpConfig.getUrl(),
                    JacksonUtil.getInstance().toJson(subList),headers,null);
            log.info("上传表[{}]信息到云端，响应:{}",
                    subList.stream().map(t->t.getTableName()).collect(Collectors.joining(",")),reponse.getBody());
        }catch(Exception ex){
            // A failing page is only logged; the loop in the caller goes on and sends the
            // remaining pages.
            log.warn("同步数据表信息上传异常:{}",ErrorUtil.getStackMsg(ex));
        }
    }

    public void setHttpConfig(HttpConfig httpConfig) {
        this.httpConfig = httpConfig;
    }

    public void setDataTableService(DataTableService dataTableService) {
        this.dataTableService = dataTableService;
    }

    public void setDataSource(DataSource dataSource) {
        this.dataSource = dataSource;
    }

}
