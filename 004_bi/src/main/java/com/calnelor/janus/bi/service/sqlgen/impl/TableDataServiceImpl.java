/*
 * Builds SQL text with ? placeholders for inserting, updating and checking the existence of rows,
 * together with the values to bind in placeholder order. Table and column names are concatenated
 * into the text as given. Each value passes through getValue, which turns the bean's string into a
 * String, Timestamp, Long or BigDecimal according to its type name.
 */
package com.calnelor.janus.bi.service.sqlgen.impl;

import com.google.common.base.Joiner;
import com.google.common.collect.Lists;
import com.calnelor.janus.bi.entity.sqlgen.FieldValueBean;
import com.calnelor.janus.bi.entity.sqlgen.SqlWithParams;
import com.calnelor.janus.bi.service.sqlgen.TableDataService;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

/**
 * 基础表数据同步
 **/
@Service
public class TableDataServiceImpl implements TableDataService {

    @Override
    public SqlWithParams getInsertSQL(String tableRealName, List<FieldValueBean> fieldValueBeans) {
        List<String> fields = Lists.newArrayList();
        List<String> placeholders = Lists.newArrayList();
        List<Object> values = Lists.newArrayList();

        // Names, placeholders and converted values are appended in the same loop so the i-th ?
        // binds the i-th value, e.g. fields a and b on table t give insert into t (a,b) VALUES
        // (?,?).
        for (FieldValueBean fieldValueBean : fieldValueBeans) {
            String fieldRealName = fieldValueBean.getFieldRealName();
            fields.add(fieldRealName);
            placeholders.add("?");

            Object value = getValue(fieldValueBean);
            values.add(value);
        }

        String sql = String.format("insert into %s (%s) VALUES (%s)", tableRealName, Joiner.on(",").join(fields), Joiner.on(",").join(placeholders));

        SqlWithParams sqlWithParams = new SqlWithParams();
        sqlWithParams.setSql(sql);
        sqlWithParams.setObjects(values.toArray());
        return sqlWithParams;
    }

    @Override
    public SqlWithParams getUpdateSQL(String tableRealName, List<FieldValueBean> values, List<FieldValueBean> filters) {
        // Set values enter params before filter values, matching the order of the ? marks in the
        // finished statement.
        List<Object> params = Lists.newArrayList();
        StringBuffer sql = new StringBuffer();
        sql.append("update ").append(tableRealName).append(" set ");

        // Each assignment ends in a comma that is cut after the loop, so values must be non-empty
        // for that cut to remove a comma.
        for (FieldValueBean value : values) {
            sql.append(value.getFieldRealName()).append(" = ?,");
            params.add(getValue(value));
        }
        //去掉最后一个,
        sql.setLength(sql.length() - 1);
        // Without filters no where clause is added, so the statement updates every row of the
        // table.
        if (!CollectionUtils.isEmpty(filters)) {
            sql.append(" where ");
            for (FieldValueBean filter : filters) {
                sql.append(filter.getFieldRealName()).append(" = ? and ");
                params.add(getValue(filter));
            }
            // Five is the length of the trailing " and ", e.g. "a = ? and b = ? and " becomes "a =
            // ? and b = ?".
            sql.setLength(sql.length() - 5);
        }
        SqlWithParams sqlWithParams = new SqlWithParams();
        sqlWithParams.setSql(sql.toString());
        sqlWithParams.setObjects(params.toArray());
        return sqlWithParams;
    }

    @Override
    public SqlWithParams getExistSQL(String tableRealName, List<FieldValueBean> filters) {
        List<Object> params = Lists.newArrayList();
        StringBuffer sql = new StringBuffer();
        sql.append("select 1 from ").append(tableRealName);

        // Same where clause as the update; with no filters the result is select 1 from the table
        // with no condition and no parameters.
        if (!CollectionUtils.isEmpty(filters)) {
            sql.append(" where ");
            for (FieldValueBean filter : filters) {
                sql.append(filter.getFieldRealName()).append(" = ? and ");
                params.add(getValue(filter));
            }
            sql.setLength(sql.length() - 5);
        }
        SqlWithParams sqlWithParams = new SqlWithParams();
        sqlWithParams.setSql(sql.toString());
        sqlWithParams.setObjects(params.toArray());
        return sqlWithParams;
    }

    @Override
    public Object getValue(FieldValueBean fieldValueBean) {
        // The string type returns the raw value even when null or empty; for every other type an
        // empty or null value becomes null before any parsing.
        String value = fieldValueBean.getFieldValue();
        String fieldType = fieldValueBean.getFieldType();
        String dataFormat = fieldValueBean.getDataFormat();
        if ("string".equalsIgnoreCase(fieldType)) {
            return value;
        } else if (StringUtils.isEmpty(value)) {
            return null;
        } else if ("date".equalsIgnoreCase(fieldType)) {
            // dataFormat is used as a SimpleDateFormat pattern; the parsed moment becomes a
            // Timestamp, and a parse failure is rethrown unchecked with the value and format in
            // the message.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(dataFormat);
            try {
                Date date = simpleDateFormat.parse(value);
                return new Timestamp(date.getTime());
            } catch (ParseException e) {
                throw new RuntimeException("时间类型解析失败，字段值：" + value + "，格式：" + dataFormat);
            }
        } else if ("number".equalsIgnoreCase(fieldType)) {
            // A non-numeric value makes the BigDecimal constructor throw NumberFormatException.
            BigDecimal result = new BigDecimal(value);
            // A format of exactly "0" returns a Long and drops any fraction, e.g. "12.7" gives 12;
            // any other format, including null, returns the BigDecimal as parsed.
            if ("0".equals(dataFormat)) {
                return result.longValue();
            } else {
                return result;
            }
        } else {
            // Type names match ignoring case; an unrecognized or null type with a non-empty value
            // ends here, while an empty value has already returned null above.
            throw new RuntimeException("无法识别的类型:" + fieldType);
        }

    }
}
