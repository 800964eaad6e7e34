/*
 * Runs SQL against a DataSource with plain JDBC. Each call borrows its own connection, executes
 * one statement or one batch, converts any result rows to maps keyed by column label, and releases
 * the statement and connection in a finally block. Every failure, checked or not, is rethrown
 * wrapped in a RuntimeException, so callers never see SQLException directly. Parameter binding is
 * delegated to JdbcUtil, and conversion to typed results to Reflections.
 */
package com.calnelor.janus.bi.utils;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.apache.commons.lang3.ArrayUtils;

public abstract class DatasourceUtils {

    public static void execute(DataSource dataSource, String executeStatement) {
        // Passes null params, which selects the plain Statement path below.
        execute(dataSource, executeStatement, null);
    }

    public static void execute(DataSource dataSource, String executeStatement, Object[] params) {
        Connection connection = null;
        Statement statement = null;
        try {
            connection = dataSource.getConnection();
            // With null or empty params, the text runs as-is through a plain Statement. Otherwise
            // JdbcUtil binds each element to its 1-based placeholder in a PreparedStatement.
            if (ArrayUtils.isEmpty(params)) {
                statement = connection.createStatement();
                statement.execute(executeStatement);
            } else {
                statement = JdbcUtil.prepareStatement(connection, executeStatement, params);
                ((PreparedStatement)statement).execute();
            }
        } catch (Throwable e) {
            throw new RuntimeException("[execute]执行失败", e);
        } finally {
            JdbcUtil.release(statement, connection);
        }
    }

    /**
     * All statements go into one batch on one Statement, and an empty list still calls
     * executeBatch with nothing queued. Despite the throws clause, errors arrive as
     * RuntimeException.
     */
    public static void batchExecute(DataSource dataSource, List<String> executeStatements) throws Exception {
        Connection connection = null;
        Statement statement = null;
        try {
            connection = dataSource.getConnection();
            statement = connection.createStatement();
            for (String executeStatement : executeStatements) {
                statement.addBatch(executeStatement);
            }
            statement.executeBatch();
        } catch (Throwable e) {
            throw new RuntimeException("[batchExecute]执行失败", e);
        } finally {
            JdbcUtil.release(statement, connection);
        }
    }

    public static List<Map<String, Object>> findList(DataSource dataSource, String executeStatement) {
        Connection connection = null;
        Statement statement = null;
        try {
            connection = dataSource.getConnection();
            statement = connection.createStatement();
            ResultSet resultSet = statement.executeQuery(executeStatement);
            List<Map<String, Object>> result = toResultList(resultSet);
            return result;
        } catch (Throwable e) {
            throw new RuntimeException("[findSingleValue]执行失败", e);
        } finally {
            JdbcUtil.release(statement, connection);
        }
    }

    public static <T> List<T> findList(DataSource dataSource, String executeStatement, Class<T> clazz) {
        List<Map<String, Object>> list = findList(dataSource, executeStatement);
        return Reflections.mapListToObjList(list, clazz);
    }

    public static Object findSingleValue(DataSource dataSource, String executeStatement) {
        List<Map<String, Object>> list = findList(dataSource, executeStatement);
        // Meant for single-column queries. It takes the first map value of the first row; with
        // several columns, HashMap order decides which value that is. An empty result throws
        // IndexOutOfBoundsException.
        return list.get(0).values().toArray()[0];
    }

    private static List<Map<String, Object>> toResultList(ResultSet resultSet) throws SQLException {
        List<Map<String, Object>> rows = Lists.newArrayList();
        ResultSetMetaData md = resultSet.getMetaData();
        int columnCount = md.getColumnCount();
        while (resultSet.next()) {
            // Each row is a HashMap keyed by column label, which is the alias when one is given.
            // Column order is therefore not kept, and a repeated label keeps only the last
            // column's value.
            Map<String, Object> row = Maps.newHashMap();
            for (int i = 1; i <= columnCount; i++) {
                String key = md.getColumnLabel(i);
                Object value = resultSet.getObject(i);
                row.put(key, value);
            }
            rows.add(row);
        }
        return rows;
    }
}
