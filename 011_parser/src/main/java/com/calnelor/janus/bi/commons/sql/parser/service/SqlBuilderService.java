/*
 * Declares builders that take a source SQL plus select, join, group, filter, field, order and
 * database descriptions and return SQL text. All four methods share these inputs, but only
 * sqlBuilder and dataSql also take a page bean. The returned strings fit the dataSql, countSql and
 * summarySql fields of SqlBean.
 */
package com.calnelor.janus.bi.commons.sql.parser.service;

import com.calnelor.janus.bi.commons.sql.parser.beans.DataBaseBean;
import com.calnelor.janus.bi.commons.sql.parser.beans.QueryFilterGroupBean;
import com.calnelor.janus.bi.commons.sql.parser.beans.QueryJoinBean;
import com.calnelor.janus.bi.commons.sql.parser.beans.QueryOrderBean;
import com.calnelor.janus.bi.commons.sql.parser.beans.QueryPageBean;
import com.calnelor.janus.bi.commons.sql.parser.beans.QuerySelectBean;

import java.util.List;

public interface SqlBuilderService {

    String sqlBuilder(String sourceSql, List<QuerySelectBean> selects, List<QueryJoinBean> joins,
                      List<String> groups, List<QueryFilterGroupBean> filterGroups, List<String> fields,
                      List<QueryOrderBean> orders, QueryPageBean page, DataBaseBean dataBase);

    String dataSql(String sourceSql, List<QuerySelectBean> selects, List<QueryJoinBean> joins,
                   List<String> groups, List<QueryFilterGroupBean> filterGroups, List<String> fields,
                   List<QueryOrderBean> orders, QueryPageBean page, DataBaseBean dataBase);

    /**
     * Has no page parameter, unlike dataSql, so the count query it returns is built without paging
     * input.
     */
    String countSql(String sourceSql, List<QuerySelectBean> selects, List<QueryJoinBean> joins,
                    List<String> groups, List<QueryFilterGroupBean> filterGroups, List<String> fields,
                    List<QueryOrderBean> orders, DataBaseBean dataBase);

    /**
     * Takes the same inputs as countSql, also without any paging argument.
     */
    String summarySql(String sourceSql, List<QuerySelectBean> selects, List<QueryJoinBean> joins,
                      List<String> groups, List<QueryFilterGroupBean> filterGroups, List<String> fields,
                      List<QueryOrderBean> orders, DataBaseBean dataBase);
}
