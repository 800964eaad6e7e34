/*
 * Maps the Java type names produced by the column query to java.sql.Types codes for parameter
 * binding.
 */
package com.calnelor.janus.db.manager.common;

import java.sql.Types;

/**
 * @Description 类型处理
 */
public class TypesUtil {


    public static int getJdbcType(String javaType){

        // Switching on a null string throws NullPointerException; unknown names fall back to
        // VARCHAR, and Integer maps to BIGINT, just like Long.
        switch (javaType) {

            case "String":{
                return Types.VARCHAR;
            }
            case "BigDecimal":{
                return Types.DECIMAL;
            }
            case "Double":{
                return Types.DOUBLE;
            }
            case "Long":{
                return Types.BIGINT;
            }
            case "Integer":{
                return Types.BIGINT;
            }
            default:
                return Types.VARCHAR;
        }
    }
}
