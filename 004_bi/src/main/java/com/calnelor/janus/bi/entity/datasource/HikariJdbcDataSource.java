/*
 * Wraps one JDBC database behind a HikariCP pool that init() builds once from the configuration
 * and destroy() closes; every metadata, query, execute and export method borrows a connection from
 * getDatasource() and releases it in a finally block. Metadata lookups turn DatabaseMetaData rows
 * into TableMeta and ColumnMeta beans, and use the table name as the comment when a remark is
 * empty. doQuery loads up to 10000 rows into in-memory maps keyed by column label, while doExport
 * reads up to one million rows into an Excel file. test() bypasses the pool, and pool gauges come
 * from Hikari's MXBean.
 */
package com.calnelor.janus.bi.entity.datasource;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.calnelor.janus.bi.annotation.TableMetaType;
import com.calnelor.janus.bi.entity.user.RequestUserContext;
import com.calnelor.janus.bi.enums.FieldType;
import com.calnelor.janus.bi.rep.DataBean;
import com.calnelor.janus.bi.rep.SchemeResultBean;
import com.calnelor.janus.bi.rep.TableInfoResultBean;
import com.calnelor.janus.bi.req.other.DatasourceExcelExportRequest;
import com.calnelor.janus.bi.utils.FieldTypeUtil;
import com.calnelor.janus.bi.utils.IOUtil;
import com.calnelor.janus.bi.utils.JdbcUtil;
import com.calnelor.janus.bi.utils.excel.ExcelWriter;
import com.zaxxer.hikari.HikariConfig;
import com.zaxxer.hikari.HikariDataSource;
import com.zaxxer.hikari.HikariPoolMXBean;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import javax.sql.DataSource;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.poi.ss.usermodel.CellStyle;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.Assert;

public class HikariJdbcDataSource extends BaseDataSource<JdbcDataSourceConfig> {

    private static final Logger log = LoggerFactory.getLogger(HikariJdbcDataSource.class);

    /**
     * Null until init() runs, so status() and every connection-borrowing method need init() first;
     * only getDingMessageMetrics checks for null itself.
     */
    private HikariDataSource originDatasource;//原始数据源;实际用于执行实体返回的datasource

    /**
     * 每次fetch的数据条数，主要用于避免JVM Full GC
     */
    private static final int FETCH_SIZE = 10000;

    /**
     * Only checks that the pool exists: Spring's Assert throws IllegalArgumentException when
     * originDatasource is null. init() calls it after assigning the pool when the data-permission
     * switch is on.
     */
    private void initLazyLoadWrapDatasource() {
        Assert.notNull(originDatasource, "原始数据源不能为空");
    }

    /**
     * Single source of connections for every metadata, query, execute and export method in this
     * class.
     */
    public DataSource getDatasource() {
        if (RequestUserContext.get() == null) {
            return originDatasource;
        }
        return originDatasource;
    }

    /**
     * Passed to the ExcelWriter constructor together with the target path in doExport.
     */
    private static final Integer EXCEL_ROW_ACCESS_WINDOW_SIZE = 1000;
    /**
     * Used with setMaxRows in doQuery, so the driver drops every row past 10000 without raising an
     * error.
     */
    private static final int QUERY_MAX_LIMIT = 10000;
    /**
     * 100 * 10000 = 1,000,000 rows, the setMaxRows cap for doExport.
     */
    private static final int EXPORT_MAX_LIMIT = 100 * 10000;

    /**
     * Dereferences originDatasource directly, so it must be called after init().
     */
    @Override
    public String status() {
        return originDatasource.toString();
    }

    @Override
    public String handlePermissionQuery(String originQuery) throws Exception {
        log.info("数据权限 - 前置处理");
        // The SQL is rewritten with the datasource id and the configured JDBC db type as context;
        // callers run the returned text, not originQuery.
        String handledQuery = permissionConvertService.convertPermission(this.datasourceId, this.configuration.getJdbcDbType(), originQuery);
        log.debug(handledQuery);
        return handledQuery;
    }

    @Override
    public void init() throws Exception {
        // Repeat calls keep the existing pool, so one instance builds at most one pool.
        if (originDatasource != null) {
            return;
        }

        HikariConfig hikariConfig = new HikariConfig();
        // 初始化指定连接的详细信息
        hikariConfig.setJdbcUrl(configuration.getUrl());
        hikariConfig.setDriverClassName(configuration.getDriverClassName());
        hikariConfig.setUsername(configuration.getUsername());
        hikariConfig.setPassword(configuration.getPassword());
        // 初始化一些连接池参数
        hikariConfig.setConnectionTimeout(60000L);
        // With the 60000 ms connection timeout above, a caller waits up to 60 s for a connection;
        // the pool keeps between 5 and 20 connections.
        hikariConfig.setMaximumPoolSize(20);
        hikariConfig.setMinimumIdle(5);
        // Each connection is retired after 10 minutes, which is 600000 ms.
        hikariConfig.setMaxLifetime(TimeUnit.MINUTES.toMillis(10));

        // Gives this pool the datasource name in Hikari's logging.
        hikariConfig.setPoolName(this.datasourceName);

        originDatasource = new HikariDataSource(hikariConfig);
        // Runs after the pool is assigned, so the not-null check passes.
        if (isDataPermissionSwitchOn()) {
            initLazyLoadWrapDatasource();
        }
    }

    @Override
    public void destroy() {
        // 释放连接池
        IOUtil.closeQuietly(originDatasource);
    }


    @Override
    public void test() throws Exception {
        Connection connection = null;
        try {
            Properties connectInfo = this.getConnectInfo();
            // Opens one connection straight from DriverManager with the configured URL, not from
            // the pool, so the settings can be checked without init(); the finally block releases
            // it at once.
            connection = DriverManager.getConnection(this.configuration.getUrl(), connectInfo);
        } catch (Exception e) {
            e.printStackTrace();
            // Every failure, whether driver, URL or credentials, surfaces as this one fixed
            // message.
            throw new Exception("测试报错,请检查连接信息");
        } finally {
            JdbcUtil.release(connection);
        }
    }

    private Properties getConnectInfo() {
        Properties info = new Properties();

        // User and password are set only when a username is present; otherwise the driver gets an
        // empty Properties.
        if (StringUtils.isNotEmpty(this.configuration.getUsername())) {
            info.setProperty("user", this.configuration.getUsername());
            info.setProperty("password", this.configuration.getPassword());
        }
        return info;
    }

    @Override
    public List<SchemeResultBean> findSchemes(String tableNamePattern) throws Exception {
        List<SchemeResultBean> retSchemeBeans = Lists.newArrayList();
        Connection connection = null;
        ResultSet tableRs = null;
        ResultSet columnRs = null;
        try {
            connection = this.getDatasource().getConnection();
            DatabaseMetaData metaData = connection.getMetaData();
            // A null or empty pattern selects all tables.
            if (StringUtils.isEmpty(tableNamePattern)) {
                tableNamePattern = "%";
            }
            tableRs = metaData.getTables(null, null, tableNamePattern, TableMetaType.TABLE_AND_VIEW.getTypes());//可以获取table的名称，table的备注
            // First pass maps table name to comment, falling back to the name: a table orders with
            // no remark maps to orders.
            Map<String, String> tableNameToCommentMap = Maps.newHashMap();
            while (tableRs.next()) {
                TableMeta tableDefine = this.getTableDefine(tableRs);
                String tableComment = tableDefine.getTableComment();
                tableNameToCommentMap.put(tableDefine.getTableName(), StringUtils.isNotEmpty(tableComment) ? tableComment : tableDefine.getTableName());
            }
            // Second pass reads columns in any schema ('%') with the same table pattern, without a
            // type filter.
            columnRs = metaData.getColumns(null, "%", tableNamePattern, "%"); //一般常用的是获取 table的字段名，字段备注，字段类型
            // LinkedHashMap keeps the driver's row order, so tables come out in the order their
            // first column appeared. Columns from same-named tables in different schemas share one
            // list, a table with no column rows gets no bean, and a table missing from the first
            // pass gets a null comment.
            Map<String, List<Field>> columnsMap = Maps.newLinkedHashMap();
            while (columnRs.next()) {
                ColumnMeta columnDefineBean = this.getColumnMeta(columnRs);
                Field field = this.copyField(columnDefineBean);
                if (!columnsMap.containsKey(columnDefineBean.getTableName())) {
                    columnsMap.put(columnDefineBean.getTableName(), Lists.newArrayList());
                }
                List<Field> fields = columnsMap.get(columnDefineBean.getTableName());
                fields.add(field);
            }
            // One result bean per table: its name, the comment from the first pass and its fields.
            Iterator<String> i = columnsMap.keySet().iterator();
            while (i.hasNext()) {
                String key = i.next();
                List<Field> value = columnsMap.get(key);
                SchemeResultBean schemeBean = new SchemeResultBean();
                schemeBean.setTableName(key);
                schemeBean.setTableComment(tableNameToCommentMap.get(key));
                schemeBean.setFieldList(value);
                retSchemeBeans.add(schemeBean);
            }
        } catch (Exception e) {
            throw e;
        } finally {
            // Result sets are released before the connection.
            JdbcUtil.release(tableRs);
            JdbcUtil.release(columnRs);
            JdbcUtil.release(connection);
        }
        return retSchemeBeans;
    }

    @Override
    public List<TableInfoResultBean> findTables(String pattern, String[] types) throws Exception {
        List<TableInfoResultBean> retBeans = Lists.newArrayList();
        Connection connection = null;
        ResultSet tableRs = null;
        try {
            connection = this.getDatasource().getConnection();
            DatabaseMetaData metaData = connection.getMetaData();
            // An empty pattern lists everything; otherwise it becomes a contains-match with '_'
            // escaped so it matches only itself, e.g. user_log becomes %user\_log%. A '%' in the
            // input still acts as a wildcard.
            if (StringUtils.isEmpty(pattern)) {
                pattern = "%";
            } else {
                pattern = StringUtils.replace(pattern, "_", "\\_");
                pattern = "%" + pattern + "%";
            }
            // No types means tables and views.
            if(ArrayUtils.isEmpty(types)){
                types = TableMetaType.TABLE_AND_VIEW.getTypes();
            }
            tableRs = metaData.getTables(null, null, pattern, types);//可以获取table的名称，table的备注
            while (tableRs.next()) {
                TableMeta tableDefine = this.getTableDefine(tableRs);
                TableInfoResultBean tableInfoResultBean = new TableInfoResultBean();
                tableInfoResultBean.setTableName(tableDefine.getTableName());
                String tableComment = tableDefine.getTableComment();
                tableInfoResultBean.setTableComment(StringUtils.isNotEmpty(tableComment) ? tableComment : tableDefine.getTableName());
                retBeans.add(tableInfoResultBean);
            }

        } catch (Exception e) {
            throw e;
        } finally {
            JdbcUtil.release(tableRs);
            JdbcUtil.release(connection);
        }
        return retBeans;
    }

    @Override
    public List<ColumnMeta> findColumns(String tableName) throws Exception {
        List<ColumnMeta> retList = Lists.newArrayList();
        Connection connection = null;
        ResultSet columnRs = null;
        try {
            connection = this.getDatasource().getConnection();
            DatabaseMetaData metaData = connection.getMetaData();
            // tableName is handed over as a LIKE pattern in any schema, so '_' or '%' in it can
            // also pull in columns of other tables.
            columnRs = metaData.getColumns(null, "%", tableName, "%"); //一般常用的是获取 table的字段名，字段备注，字段类型
            while (columnRs.next()) {
                ColumnMeta columnDefineBean = this.getColumnMeta(columnRs);
                retList.add(columnDefineBean);
            }

        } catch (Exception e) {
            throw e;
        } finally {
            JdbcUtil.release(columnRs);
            JdbcUtil.release(connection);
        }
        return retList;
    }

    @Override
    public DataBean doQuery(String queryStatement) throws Exception {
        // Null params select the plain Statement branch.
        return doQuery(queryStatement, null);
    }

    @Override
    public DataBean doQuery(String queryStatement, Object[] params) throws Exception {
        DataBean dataResult = new DataBean();
        Connection connection = null;
        Statement statement = null;//PrepareStatement 是AutoCloseable
        ResultSet resultSet = null;//resultSet 是 AutoCloseable
        try {
            connection = this.getDatasource().getConnection();
            // Empty or null params use a plain Statement that gets the SQL at execute time;
            // otherwise JdbcUtil returns a PreparedStatement already holding the SQL and bound
            // values, which is why execution branches on the statement type below.
            if (ArrayUtils.isEmpty(params)) {
                statement = connection.createStatement();
            } else {
                statement = JdbcUtil.prepareStatement(connection, queryStatement, params);
            }
            // Fetch size is a driver hint for rows per round trip; max rows cuts the result at
            // 10000 without an error.
            statement.setFetchSize(FETCH_SIZE);
            statement.setMaxRows(QUERY_MAX_LIMIT);//最大行数
            if (statement instanceof PreparedStatement) {
                resultSet = ((PreparedStatement) statement).executeQuery();
            } else {
                resultSet = statement.executeQuery(queryStatement);
            }
            ResultSetMetaData md = resultSet.getMetaData();
            int columnCount = md.getColumnCount();
            List<ColumnsBean> columns = new ArrayList<ColumnsBean>();
            for (int i = 1; i <= columnCount; i++) {
                // Name is the underlying column, label is the SELECT alias: for SELECT amount AS
                // total, name is amount and friendly name is total. The JDBC type code maps to a
                // FieldType.
                String columnName = md.getColumnName(i);
                FieldType columnTypeName = FieldTypeUtil.getColumnType(md.getColumnType(i));
                String aliasName = md.getColumnLabel(i);
                ColumnsBean column = new ColumnsBean();
                column.setName(columnName);
                column.setFriendlyName(aliasName);
                column.setType(columnTypeName);
                columns.add(column);
            }
            List<Map<String, Object>> rows = Lists.newArrayList();
            while (resultSet.next()) {
                // Each row is keyed by label, so two columns sharing a label keep only the later
                // value; every row is held in memory.
                Map<String, Object> row = Maps.newHashMap();
                for (int i = 1; i <= columnCount; i++) {
                    String key = md.getColumnLabel(i);
                    Object value = resultSet.getObject(i);
                    row.put(key, value);
                }
                rows.add(row);
            }
            dataResult.setColumns(columns);
            dataResult.setRows(rows);
        } catch (Exception e) {
            // Logs the datasource id and SQL, then rethrows the original exception unchanged.
            log.error("报错:DatasourceId={},SQL={}", datasourceId, queryStatement);
            throw e;
        } finally {
            JdbcUtil.release(statement, connection, resultSet);
        }
        log.info("查询结束");
        return dataResult;
    }

    @Override
    public void doExecute(String executeStatement) throws Exception {
        // Passes null params on to execute.
        this.execute(executeStatement, null);
    }

    @Override
    public void doExecute(String executeStatement, Object[] params) throws Exception {
        Connection connection = null;
        Statement statement = null;
        try {
            connection = this.getDatasource().getConnection();
            // Without params the SQL runs on a plain Statement; with params JdbcUtil binds them
            // into a PreparedStatement. Results and update counts are ignored.
            if (ArrayUtils.isEmpty(params)) {
                statement = connection.createStatement();
                statement.execute(executeStatement);//不需要返回值
            } else {
                statement = JdbcUtil.prepareStatement(connection, executeStatement, params);
                ((PreparedStatement)statement).execute();
            }
        } catch (Throwable thr) {
            throw thr;
        } finally {
            JdbcUtil.release(statement, connection);
        }
    }

    @Override
    public void doExport(DatasourceExcelExportRequest exportRequest) throws Exception {
        // The writer gets its window size and target path before any query runs.
        ExcelWriter excelWriter = new ExcelWriter(EXCEL_ROW_ACCESS_WINDOW_SIZE,exportRequest.getTargetPath());
        excelWriter.setNumberFormat(exportRequest.getNumberFormat());
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        try {
            excelWriter.createSheet();
            connection = this.getDatasource().getConnection();
            // Forward-only, read-only cursor: rows are read once, in order, with the fetch-size
            // hint.
            statement = connection.prepareStatement(exportRequest.getQueryStatement(), ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
            // Params are bound only when present; without them the SQL must have no placeholders.
            if (ArrayUtils.isNotEmpty(exportRequest.getParams())) {
                JdbcUtil.setParams(statement, exportRequest.getParams());
            }
            statement.setFetchSize(FETCH_SIZE);
            // The export stops after 1,000,000 rows without an error.
            statement.setMaxRows(EXPORT_MAX_LIMIT);
            resultSet = statement.executeQuery();

            ResultSetMetaData md = resultSet.getMetaData();
            int columnCount = md.getColumnCount();
            // Headers are column labels in select order, so aliases become the sheet headings.
            String[] heads = new String[columnCount];

            for (int i = 1; i <= columnCount; i++) {
                heads[i - 1] = md.getColumnLabel(i);
            }
            excelWriter.writeHeads(heads);
            // Styles are created once here and reused for every cell.
            excelWriter.createDefaultCellStyle();
            // Thousands separator with two decimals: 1234.5 shows as 1,234.50 and -1234.5 as
            // -1,234.50.
            CellStyle numberCellStyle = excelWriter.createNumberCellStyle("#,##0.00;-#,##0.00");

            log.info("Writer Excel：开始写Excel");
            int rowIndex = 0;
            while (resultSet.next()) {
                excelWriter.createRow();
                for (int i = 1; i <= columnCount; i++) {
                    String key = md.getColumnLabel(i);
                    Object value = resultSet.getObject(i);
                    // A cell gets numeric writing and the number style only when its label is
                    // listed in numberFields and the value is a Number; other cells get a null
                    // style.
                    boolean needTransferToNumber = needTransferToNumber(exportRequest.getNumberFields(), key, value);
                    excelWriter.writeCell(i - 1, value, needTransferToNumber, needTransferToNumber ? numberCellStyle : null);
                }
                rowIndex++;
                // Logs progress at every multiple of 10000 rows (10000, 20000, ...), reusing
                // FETCH_SIZE as the interval.
                if (rowIndex % FETCH_SIZE == 0) {
                    log.info("已导出{}条", rowIndex);
                }
            }
            log.info("Writer Excel：导出结束");
            // Flush runs only after every row is written; on failure the finally block still
            // closes the writer.
            excelWriter.flush();
        } catch (Exception ex) {
            throw ex;
        } finally {
            // JDBC resources are released first, then the writer is closed, on success and on
            // failure.
            JdbcUtil.release(statement, connection, resultSet);
            excelWriter.close();
        }
    }

    @Override
    public void batchExecute(List<String> commands) throws SQLException {
        Connection connection = null;
        Statement statement = null;
        try {
            connection = this.getDatasource().getConnection();
            statement = connection.createStatement();
            // Every command is added to one batch on one Statement and sent in a single
            // executeBatch call.
            for (String command : commands) {
                statement.addBatch(command);
            }
            int[] lines = statement.executeBatch();
            log.info("执行了{}行", lines);
        } catch (Throwable thr) {
            throw thr;
        } finally {
            JdbcUtil.release(statement, connection);
        }
    }

    @Override
    public boolean tableExists(String tableName) throws Exception {
        Connection connection = null;
        ResultSet tableRs = null;
        try {
            connection = this.getDatasource().getConnection();
            DatabaseMetaData metaData = connection.getMetaData();
            // tableName is passed as a LIKE pattern, so the driver may return near matches; the
            // loop below keeps only a case-insensitive exact match, e.g. pattern a_c can return
            // abc, which then fails equalsIgnoreCase.
            tableRs = metaData.getTables(null, null, tableName, TableMetaType.TABLE_AND_VIEW.getTypes());//可以获取table的名称，table的备注
            List<String> tableNames = Lists.newArrayList();
            while (tableRs.next()) {
                TableMeta tableDefine = this.getTableDefine(tableRs);
                tableNames.add(tableDefine.getTableName());
            }
            if (CollectionUtils.isEmpty(tableNames)) {
                return false;
            }
            for (String each : tableNames) {
                if (each.equalsIgnoreCase(tableName)) {
                    return true;
                }
            }
        } catch (Exception e) {
            throw e;
        } finally {
            JdbcUtil.release(tableRs);
            JdbcUtil.release(connection);
        }
        // Reached when rows came back but none matched the name exactly.
        return false;
    }

    /**
     * Null never counts as a number, and neither does a String of digits: only Number instances in
     * a listed column qualify.
     */
    private boolean needTransferToNumber(List<String> numberFields, String key, Object value) {
        if (value == null) {
            return false;
        }
        return numberFields.contains(key) && (value instanceof Number);
    }

    /**
     * Reads the standard getColumns fields TABLE_NAME, COLUMN_NAME, REMARKS and DATA_TYPE; the int
     * type code is mapped to a FieldType.
     */
    private ColumnMeta getColumnMeta(ResultSet rs) throws Exception {
        ColumnMeta columnMeta = new ColumnMeta();
        columnMeta.setTableName(rs.getString("TABLE_NAME"));
        columnMeta.setColumnName(rs.getString("COLUMN_NAME"));
        columnMeta.setColumnComment(rs.getString("REMARKS"));
        columnMeta.setColumnType(FieldTypeUtil.getColumnType(rs.getInt("DATA_TYPE")));
        return columnMeta;
    }

    /**
     * Reads TABLE_NAME and REMARKS from a getTables row; REMARKS may be null, which callers
     * replace with the name.
     */
    private TableMeta getTableDefine(ResultSet rs) throws Exception {
        TableMeta tableDefineBean = new TableMeta();
        tableDefineBean.setTableName(rs.getString("TABLE_NAME"));
        tableDefineBean.setTableComment(rs.getString("REMARKS"));
        return tableDefineBean;
    }

    /**
     * The field alias is the column comment, so a column without a comment gets a null alias.
     */
    private Field copyField(ColumnMeta column) {
        Field field = new Field();
        field.setName(column.getColumnName());
        field.setAliasName(column.getColumnComment());
        field.setFieldType(column.getColumnType());
        return field;
    }

    /**
     * Reports pool gauges as strings for alert messages; before init() it returns only an error
     * entry, and if reading the MXBean throws, the gauges already added stay and an error entry is
     * added.
     */
    @Override
    public Map<String,String> getDingMessageMetrics(){
        Map<String,String> result = new HashMap<>();
        if(originDatasource == null){
            result.put("error", "datasource is null");
            return result;
        }
        try {
            HikariPoolMXBean hikariPoolMXBean = this.originDatasource.getHikariPoolMXBean();

            result.put("ActiveConnections",String.valueOf(hikariPoolMXBean.getActiveConnections()));
            result.put("IdleConnections",String.valueOf(hikariPoolMXBean.getIdleConnections()));
            result.put("ThreadsAwaitingConnection",String.valueOf(hikariPoolMXBean.getThreadsAwaitingConnection()));
            result.put("TotalConnections",String.valueOf(hikariPoolMXBean.getTotalConnections()));

        } catch(Exception e) {
            result.put("error","无法获取数据源的指标:"+e.getMessage());
            log.error(e.getMessage(),e);
        }
        return result;
    }

}
