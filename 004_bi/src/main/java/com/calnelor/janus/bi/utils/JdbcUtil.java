/*
 * Static JDBC helpers that close result sets, statements and connections while tolerating close
 * failures, and that build prepared statements with positional parameters.
 */
package com.calnelor.janus.bi.utils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public abstract class JdbcUtil {

    /**
     * Closes in reverse order of creation: result set, then statement, then connection. A failing
     * close is printed and does not stop the later ones.
     */
    public static void release(Statement pstmt, Connection connection, ResultSet rs) {
        if (rs != null) {
            try {
                rs.close();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        release(pstmt, connection);
    }

    public static void release(Statement pstmt, Connection connection) {
        if (pstmt != null) {
            try {
                pstmt.close();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        if (connection != null) {
            try {
                connection.close();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Any exception from close is swallowed without logging.
     */
    public static void release(AutoCloseable autoCloseable) {
        if (autoCloseable != null) {
            try {
                autoCloseable.close();
            } catch (Exception e) {

            }
        }
    }

    public static PreparedStatement prepareStatement(Connection conn, String queryText, Object[] params) throws SQLException {
        PreparedStatement stmt = conn.prepareStatement(queryText);
        setParams(stmt, params);
        return stmt;
    }

    /**
     * Binds elements in array order to placeholders 1, 2, 3 and so on, and a null or empty array
     * binds nothing. The array length has to match the placeholder count in the SQL.
     */
    public static void setParams(PreparedStatement statement, Object[] params) throws SQLException {
        if (hasParam(params)) {
            int index = 1;
            for (Object o : params) {
                statement.setObject(index, o);
                index++;
            }
        }
    }

    private static boolean hasParam(Object[] params) {
        return params != null && params.length > 0;
    }
}
