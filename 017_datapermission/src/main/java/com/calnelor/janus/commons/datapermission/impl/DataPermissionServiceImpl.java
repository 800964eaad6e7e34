/*
 * Rewrites a SQL statement so it carries the current request user's row-level data permissions. It
 * extracts the tables the SQL references and looks up the user's permission entries for each one
 * under a key built by the injected PermissionHandler. It maps those entries onto the SQL's table
 * aliases and converts them into filter groups. Each group is rendered as a parenthesized OR
 * expression of equality, IN and range tests, and the results are appended per table through
 * ConditionUtils. When the SQL references no tables or the user has no permissions, the SQL is
 * returned unchanged.
 */
package com.calnelor.janus.commons.datapermission.impl;

import com.alibaba.fastjson.JSON;
import com.google.common.collect.Lists;
import com.calnelor.janus.commons.datapermission.PermissionConvertService;
import com.calnelor.janus.commons.datapermission.PermissionHandler;
import com.calnelor.janus.commons.integration.user.beans.UserModelPermission;
import com.calnelor.janus.commons.integration.user.utils.RequestUserContext;
import com.calnelor.janus.bi.commons.sql.parser.beans.QueryFilterBean;
import com.calnelor.janus.bi.commons.sql.parser.beans.QueryFilterGroupBean;
import com.calnelor.janus.bi.commons.sql.parser.beans.QueryFilterRangeBean;
import com.calnelor.janus.bi.commons.sql.parser.clauses.beans.ConditionBean;
import com.calnelor.janus.bi.commons.sql.parser.clauses.utils.ConditionUtils;
import com.calnelor.janus.commons.sql.parser.table.TableUtils;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

@Service("dataPermission")
public class DataPermissionServiceImpl implements PermissionConvertService {

    private static final Logger log = LoggerFactory.getLogger(DataPermissionServiceImpl.class);

    /**
     * Supplies both the permission lookup key format and the conversion of raw permission entries
     * into filter groups.
     */
    @Autowired
    private PermissionHandler permissionHandler;

    @Override
    public String convertPermission(String databaseId, String databaseType, String sql) throws Exception {
        // An empty database type is rejected before any SQL parsing takes place.
        if(StringUtils.isEmpty(databaseType)){
            throw new RuntimeException("数据库配置错误");
        }

        // 获取tableName - realTable的对应关系
        Map<String, String> tables = TableUtils.getTables(sql);
        log.info("Tables:" + JSON.toJSONString(tables));
        // Without recognised tables there is nothing to restrict, so the statement passes through
        // as given.
        if (CollectionUtils.isEmpty(tables)) {
            return sql;
        }

        // 用户权限，key=databaseId.tableName
        Map<String, List<UserModelPermission.DataPermission>> permissionsMap = RequestUserContext.get().getPermissionParamS();
        // A user whose request context holds no permissions gets the statement unchanged.
        if (CollectionUtils.isEmpty(permissionsMap)) {
            return sql;
        }

        // 转换表名为真实表名
        List<UserModelPermission.DataPermission> permissions = Lists.newArrayList();
        // Entries for every table are gathered into one list; tables with no entry under their key
        // contribute nothing.
        for(String table: tables.keySet()){
            List<UserModelPermission.DataPermission> permissionTemp = permissionsMap.get(
                    permissionHandler.getPermissionKey(databaseId, table));
            if (!CollectionUtils.isEmpty(permissionTemp)) {
                permissions.addAll(permissionTemp);
            }
        }
        // The emptiness check below runs on the converted list, so only permissions that survive
        // this alias mapping can change the SQL.
        permissions = TableUtils.toAliasPermissions(tables, permissions);

        if (!CollectionUtils.isEmpty(permissions)) {
            // 转换权限格式为条件实体
            List<QueryFilterGroupBean> userPermissions = permissionHandler.getUserPermissions(permissions);
            // 转换条件实体为SQL代码
            List<ConditionBean> conditionBeans = addConditions(userPermissions, databaseType);
            // 将权限条件添加到SQL语句中
            sql = ConditionUtils.appendConditions(sql, conditionBeans);
        }
        return sql;
    }


    /**
     * Produces one condition per filter group, targeted at the group's real table name; groups
     * whose rendered text is null or empty are dropped, so the result can be shorter than the
     * input.
     */
    private List<ConditionBean> addConditions(List<QueryFilterGroupBean> queryFilterBeans,String dbType) {
        List<ConditionBean> conditionBeans = Lists.newArrayList();
        for (QueryFilterGroupBean queryFilterBean : queryFilterBeans) {
            ConditionBean conditionBean = new ConditionBean();
            String tableRealName = queryFilterBean.getTableRealName();
            conditionBean.setConditionOnTable(tableRealName);
            String condition = addCondition(queryFilterBean,dbType);
            if (StringUtils.isNotEmpty(condition)) {
                conditionBean.setCondition(condition);
                conditionBeans.add(conditionBean);
            }
        }
        return conditionBeans;
    }

    /**
     * (xx >= 'xx' AND xx <= 'xx') OR (xx IN ('xx','xx','xx'))
     */
    private String addCondition(QueryFilterGroupBean queryFilterGroupBean,String dbType) {
        List<QueryFilterBean> queryFilterBeans = queryFilterGroupBean.getQueryFilterBeans();
        if (CollectionUtils.isEmpty(queryFilterBeans)) {
            return null;
        }
        // 条件临时变量
        StringBuilder condtionTemp = new StringBuilder();
        condtionTemp.append("( ");
        // 遍历条件
        int size = queryFilterBeans.size();
        boolean hasCondition = false;
        for (int i = 0; i < size; i++) {
            // 取出当前遍历的条件
            QueryFilterBean queryFilterBean = queryFilterBeans.get(i);
            // 字段名称
            String field = queryFilterBean.getField();
            // The length is recorded before and after the OR separator. If this filter writes
            // nothing, the separator is cut off again: after "( a = '1'" the length is 9, an empty
            // filter appends " OR " to reach 13, nothing follows, and the builder is truncated
            // back to 9.
            int mark = condtionTemp.length();
            // 已有条件时，在当前条件前添加OR
            if (hasCondition) {
                condtionTemp.append(" OR ");
            }
            int start = condtionTemp.length();
            // 取出其中values类型的数据(静态值)
            List<Object> values = queryFilterBean.getValues();
            if (!CollectionUtils.isEmpty(values)) {
                // 将value替换到条件表达式中
                addValues(condtionTemp, field, values);
            }
            // 取出其中ranges类型的数据(范围值)
            List<QueryFilterRangeBean> ranges = queryFilterBean.getRanges();
            if (!CollectionUtils.isEmpty(ranges)) {
                // 是否第一次拼接条件，是否添加OR由此决定
                boolean isFirst = !CollectionUtils.isEmpty(values);
                // 将范围值添加到条件表达式中
                addRanges(condtionTemp, field, isFirst, ranges);
            }
            // 当前条件为空时，撤销已添加的OR
            if (condtionTemp.length() == start) {
                condtionTemp.setLength(mark);
            } else {
                hasCondition = true;
            }
        }
        // Returning null here keeps a lone "( " from being emitted when every filter was empty.
        if (!hasCondition) {
            return null;
        }
        condtionTemp.append(" )");
        return condtionTemp.toString();
    }

    /**
     * OR (xx >= 'xx' AND xx <= 'xx') OR (xx >= 'xx')
     */
    private void addRanges(StringBuilder condtionTemp, String field, boolean isFirst, List<QueryFilterRangeBean> ranges) {
        // After the first range is written, isFirst becomes true, so each later range is prefixed
        // with OR; a range with both bounds missing is skipped entirely.
        for (int i = 0; i < ranges.size(); i++) {
            // isFirst为true时，在范围值之前添加OR
            QueryFilterRangeBean range = ranges.get(i);
            StringBuilder rangTemp = new StringBuilder();
            // A bound that is null or an empty string counts as missing, so a one-sided range
            // yields a single comparison; start a and end z give "( f >= 'a' AND f <= 'z' )".
            if (notEmpty(range.getStart())) {
                rangTemp.append(field);
                rangTemp.append(" >= ");
                rangTemp.append("'");
                rangTemp.append(escapeValue(range.getStart()));
                rangTemp.append("'");
            }
            if (notEmpty(range.getEnd())) {
                if (rangTemp.length() > 0) {
                    rangTemp.append(" AND ");
                }
                rangTemp.append(field);
                rangTemp.append(" <= ");
                rangTemp.append("'");
                rangTemp.append(escapeValue(range.getEnd()));
                rangTemp.append("'");
            }
            if (rangTemp.length() == 0) {
                continue;
            }
            if (isFirst) {
                condtionTemp.append(" OR ");
            }
            condtionTemp.append("( ");
            condtionTemp.append(rangTemp);
            condtionTemp.append(" )");
            isFirst = true;
        }

    }


    /**
     * (xx IN ('xx','xx','xx'))
     */
    private void addValues(StringBuilder condtionTemp, String field, List<Object> values) {
        condtionTemp.append(field);
        // A single value is rendered with = rather than a one-element IN list.
        if (values.size() == 1) {
            condtionTemp.append(" = ");
            condtionTemp.append("'");
            condtionTemp.append(escapeValue(values.get(0)));
            condtionTemp.append("'");
        } else {
            condtionTemp.append(" IN ");
            condtionTemp.append("( ");
            for (Object value : values) {
                condtionTemp.append("'");
                condtionTemp.append(escapeValue(value));
                condtionTemp.append("'");
                condtionTemp.append(",");
            }
            // Removes the comma after the last value; callers pass only non-empty lists, so at
            // least one comma is always present.
            condtionTemp.setLength(condtionTemp.length() - 1);
            condtionTemp.append(" )");
        }

    }

    // 转义单引号，避免拼接到SQL字符串中的值破坏语句
    private String escapeValue(Object value) {
        // Single quotes are doubled, so it's becomes it''s; a null value is rendered as the text
        // null.
        return String.valueOf(value).replace("'", "''");
    }

    private boolean notEmpty(Object obj) {
        // Only null and the exact empty string count as empty; whitespace-only strings and
        // non-string values count as present.
        return obj != null && !"".equals(obj);
    }

}
