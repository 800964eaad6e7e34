/*
 * Contract for building insert, update and existence SQL with ? placeholders from field/value
 * beans, returned with their bound parameters; getValue converts one bean's string value into the
 * object to bind.
 */
package com.calnelor.janus.bi.service.sqlgen;

import com.calnelor.janus.bi.entity.sqlgen.FieldValueBean;
import com.calnelor.janus.bi.entity.sqlgen.SqlWithParams;

import java.util.List;

/**
 * 基础表数据同步
 **/
public interface TableDataService {
    SqlWithParams getInsertSQL(String tableRealName, List<FieldValueBean> fieldValues);

    SqlWithParams getUpdateSQL(String tableRealName, List<FieldValueBean> values, List<FieldValueBean> filters);

    SqlWithParams getExistSQL(String tableRealName, List<FieldValueBean> filters);

    Object getValue(FieldValueBean fieldValueBean);
}
