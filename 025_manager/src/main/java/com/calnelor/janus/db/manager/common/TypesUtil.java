/*
 * Maps the javaType names produced by the column query to java.sql.Types codes.
 */
package com.calnelor.janus.db.manager.common;

import java.sql.Types;

public class TypesUtil {

    public static int getJdbcType(String javaType){
        switch (javaType){
            case "String":
                return Types.VARCHAR;
            case "BigDecimal":
                return Types.DECIMAL;
            case "Double":
                return Types.DOUBLE;
            case "Long":
                return Types.BIGINT;
            case "Integer":
                return Types.INTEGER;
            // Unknown names fall back to VARCHAR, while a null javaType makes the switch throw a
            // NullPointerException.
            default:
                return Types.VARCHAR;
        }
    }

}
