/*
 * Runs one sync pass for a single table. It selects up to 100 rows whose janus_syn_flag holds the
 * "no" value, maps each row to a map keyed by Java field names, attaches child rows when the table
 * has a sub table, and passes the batch to a DataBatchHandler. On handler success the same rows
 * get the "yes" flag and the current time, matched by primary key. The SQL text is built once in
 * the constructor from the cached TableInfo, so the table must already be in NEED_SYN_TABLES. The
 * result is reported as a SynResult.
 */
package com.calnelor.janus.dbsyn.task;

import com.calnelor.apollo.utils.JacksonUtil;
import com.calnelor.janus.bridgehead.core.config.TableColumnInfo;
import com.calnelor.janus.bridgehead.core.config.TableInfo;
import com.calnelor.janus.bridgehead.core.util.SpringContextUtils;
import com.calnelor.janus.db.manager.service.JanusExtServiceImpl;
import com.calnelor.janus.dbsyn.cache.DbSynCacheManager;
import com.calnelor.janus.dbsyn.enums.SynFlag;
import com.calnelor.janus.dbsyn.enums.SynResult;
import com.calnelor.janus.dbsyn.handle.DataBatchHandler;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.DateFormatUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.ParameterizedPreparedStatementSetter;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.util.CollectionUtils;

public class DbTableSynTask{

    private static final Logger log = LoggerFactory.getLogger(DbTableSynTask.class);

    /**
     * The query has no offset, so each pass sees whatever rows are still unflagged; rows of a
     * failed batch stay unflagged and can be selected again.
     */
    private static final int SYN_PAGE_SIZE = 100;

    /**
     * Equal to the page size, so a full page of 100 rows is flagged in one JDBC batch.
     */
    private static final int BATCH_SIZE = 100;

    private JdbcTemplate jdbcTemplate;

    private DataBatchHandler dataHandler;

    private TableColumnInfo pkColumn;

    private StringBuilder updateSql;

    private StringBuilder querySql;

    private String tableName;

    private TableInfo table;

    public DbTableSynTask(String tableName, DataBatchHandler dataHandler){
        this.tableName = tableName;
        this.dataHandler = dataHandler;
        // A table missing from NEED_SYN_TABLES makes get return null and this line throw, so
        // construction fails.
        this.table = DbSynCacheManager.NEED_SYN_TABLES.get(this.tableName).getGenTable();
        this.pkColumn = table.getPK();
        // The flag update targets rows by primary key, so a table without one is rejected here.
        if(pkColumn == null){
            throw new NullPointerException(this.tableName + "主键不存在");
        }
        initQuery();
        initUpdate();

    }
    /**
     * 初始化更新过程
     */
    private void initUpdate() {
        // For a table t_order with key id this builds "update t_order set janus_syn_flag=<yes
        // value>,janus_modified_time=? where id = ?", where parameter 1 is the time and parameter
        // 2 is the key.
        updateSql = new StringBuilder("update ");
        updateSql.append(tableName)
                .append(" set ")
                .append("janus_syn_flag")
                .append("=")
                .append(SynFlag.SYNFLAG_YES.getValue());
        updateSql.append(",")
                .append("janus_modified_time")
                .append("=?");
        updateSql.append(" where ")
                .append(pkColumn.getColumnName())
                .append(" = ?");

    }

    /**
     * 初始化查询语句
     */
    private void initQuery(){
        // For t_order this builds "select * from t_order where janus_syn_flag =<no value> limit
        // 100".
        querySql = new StringBuilder("select * from ");
        querySql.append(tableName)
                .append(" where ")
                .append("janus_syn_flag")
                .append(" =")
                .append(SynFlag.SYNFLAG_NO.getValue())
                .append(" limit ")
                .append(SYN_PAGE_SIZE);
    }

    /**
     * 执行同步过程
     * @return 同步结果
     */
    public SynResult doSynTask(){
        try{
            List<Map<String,Object>> dataList = queryNeedSynData();
            //没有数据则返回
            if(CollectionUtils.isEmpty(dataList)){
                return SynResult.NO_DATA;
            }
            //存在子表
            if(StringUtils.isNotBlank(table.getSubTableName())){
                // A service whose tbName equals the sub table name must exist; otherwise get()
                // throws NoSuchElementException and the catch below returns FAILED.
                Collection<JanusExtServiceImpl> children =SpringContextUtils.getChildren(JanusExtServiceImpl.class);
                JanusExtServiceImpl subService = children.stream()
                        .filter(service-> service.getTbName().equals(table.getSubTableName()))
                        .findFirst().get();
                for(Map<String,Object> data: dataList){
                    Map<String,Object> parentKeyParam = new HashMap<>();
                    // One child query per parent row: the parent's key, read by its Java field, is
                    // passed under getSubTableFkName, and the children are stored in the same map
                    // the handler receives.
                    parentKeyParam.put(table.getSubTableFkName(),data.get(table.getPK().getJavaField()));
                    List<Map<String,Object>> subs = subService.queryAllEq(parentKeyParam);
                    data.put(table.getSubClassFieldName(),subs);
                }
            }
            log.info("table {} begin syn",tableName);
            // Flags are written only after the handler returns true; if tagSynFlag then throws,
            // the catch returns FAILED even though the handler already took the rows.
            if(dataHandler.doHandler(dataList)){
                //批量更新同步标记
                tagSynFlag(dataList);
                log.info("table {} syn success:{}",tableName, JacksonUtil.getInstance().toJson(dataList));
                return SynResult.SUCCESS;
            }
            // On failure only the key values are logged, unlike the full JSON logged on success.
            List<String> pks = dataList.stream().map(m ->m.get(pkColumn.getJavaField()).
                    toString()).collect(Collectors.toList());
            log.error("表[{}]同步数据处理失败，涉及pk:{}",tableName,pks);
            return SynResult.FAILED;
        }catch (Exception ex){
            log.error("表[{}]同步数据处理失败,{}",tableName,ex);
            return SynResult.FAILED;
        }
    }


    /**
     * 查询需要上传的业务数据
     */
    List<Map<String,Object>> queryNeedSynData(){
        // No constructor sets the template, so the first query fetches it from the Spring context;
        // tagSynFlag depends on this, since it runs only after a query.
        if(jdbcTemplate == null){
            jdbcTemplate = SpringContextUtils.getBean(JdbcTemplate.class);
        }
        return jdbcTemplate.query(querySql.toString(), new RowMapper<Map<String,Object>>() {
            @Override
            public Map<String,Object> mapRow(ResultSet rs, int rowNum) throws SQLException {
                Map<String,Object> rowData = new HashMap<>();
                // Only columns listed in TableInfo are read, keyed by Java field; extra columns
                // from select * are ignored, and a listed column missing from the result makes
                // getObject throw.
                for(TableColumnInfo col : table.getColumns()){
                    rowData.put(col.getJavaField(),rs.getObject(col.getColumnName()));
                }
                return rowData;
            }
        });
    }

    /**
     * 同步成功标签批量修改
     */
    private void tagSynFlag(List<Map<String,Object>> dataList){
        // One timestamp string serves the whole batch, formatted in the JVM's default time zone.
        String date = DateFormatUtils.format(new Date(),"yyyy-MM-dd HH:mm:ss");
        jdbcTemplate.batchUpdate(updateSql.toString(), dataList, BATCH_SIZE,
                new ParameterizedPreparedStatementSetter<Map<String,Object>>() {
                    @Override
                    public void setValues(PreparedStatement ps, Map<String,Object> argument) throws SQLException {
                        ps.setString(1, date);
                        // 行数据以 javaField 为键
                        ps.setString(2, argument.get(pkColumn.getJavaField()).toString());
                    }
                });
    }
}
