/*
 * Maps JDBC column type codes from java.sql.Types onto the application's FieldType values, and
 * collapses those values into three coarse codes.
 */
package com.calnelor.janus.bi.utils;

import com.calnelor.janus.bi.enums.FieldType;

import java.sql.Types;

public class FieldTypeUtil {
    /**
     * BIT, BIGINT, INTEGER, TINYINT and SMALLINT give TYPE_INTEGER, so BIT is not treated as
     * boolean. NUMERIC, DECIMAL, DOUBLE, REAL and FLOAT give TYPE_FLOAT. DATE, BOOLEAN, and
     * TIMESTAMP or TIME map to their own types, and every other code, including VARCHAR, becomes
     * TYPE_STRING.
     */
    public static FieldType getColumnType(int columnType) {
        if((Types.BIT != columnType) && (Types.BIGINT != columnType) && (Types.INTEGER != columnType)
                && Types.TINYINT != columnType && Types.SMALLINT != columnType){
            if((Types.NUMERIC != columnType) && (Types.DOUBLE != columnType)
                    && (Types.REAL != columnType) && (Types.FLOAT != columnType)
                    && Types.DECIMAL != columnType){
                if (Types.DATE == columnType) {
                    return FieldType.TYPE_DATE;
                }
                if (Types.BOOLEAN == columnType) {
                    return FieldType.TYPE_BOOLEAN;
                }
                if ((Types.TIMESTAMP == columnType) || (Types.TIME == columnType)) {
                    return FieldType.TYPE_DATETIME;
                }
                return FieldType.TYPE_STRING;
            }else{
                return FieldType.TYPE_FLOAT;
            }
        } else {
            return FieldType.TYPE_INTEGER;
        }
    }

    public static String convertToOldCode(FieldType fieldType) {
        // TYPE_BOOLEAN, TYPE_STRING and null all fall through to "string".
        if (FieldType.TYPE_INTEGER.equals(fieldType) || FieldType.TYPE_FLOAT.equals(fieldType)) {
            return "number";
        }
        if (FieldType.TYPE_DATETIME.equals(fieldType) || FieldType.TYPE_DATE.equals(fieldType)) {
            return "date";
        }
        return "string";
    }
}
