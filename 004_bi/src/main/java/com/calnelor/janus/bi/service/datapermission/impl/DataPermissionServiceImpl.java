/*
 * Rewrites a SQL query so it returns only the rows the current request user is allowed to see.
 * convertPermission pulls the query's tables with TableUtils, then looks up each table's data
 * permissions in the request user's context under a key built by PermissionHandler. It maps those
 * permissions onto the query's aliases and has the handler turn them into filter groups. The
 * private helpers then render each group as one parenthesised OR condition, and ConditionUtils
 * appends these conditions to the SQL.
 */
package com.calnelor.janus.bi.service.datapermission.impl;

import com.google.common.collect.Lists;
import com.calnelor.janus.bi.commons.sql.parser.clauses.beans.ConditionBean;
import com.calnelor.janus.bi.commons.sql.parser.beans.QueryFilterBean;
import com.calnelor.janus.bi.commons.sql.parser.beans.QueryFilterGroupBean;
import com.calnelor.janus.bi.commons.sql.parser.beans.QueryFilterRangeBean;
import com.calnelor.janus.bi.commons.integration.user.utils.RequestUserContext;
import com.calnelor.janus.commons.integration.user.beans.UserModelPermission;
import com.calnelor.janus.bi.service.datapermission.PermissionConvertService;
import com.calnelor.janus.bi.service.datapermission.PermissionHandler;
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
	@Autowired
	private PermissionHandler permissionHandler;

	@Override
	public String convertPermission(String databaseId, String databaseType, String sql) throws Exception {
		// A database type is required; when it is empty, the call fails before the SQL is parsed.
		if (StringUtils.isEmpty(databaseType)) {
			throw new RuntimeException("数据库配置错误");
		}
		Map<String,String> tables= TableUtils.getTables(sql);
		// When no tables can be found in the query, the SQL is returned unchanged.
		if (CollectionUtils.isEmpty(tables)) {
			return sql;
		}
		  Map<String, List<UserModelPermission.DataPermission>> permissionsMap =RequestUserContext.get()
		          .getPermissionParamS();
		  // A user with no permission entries at all gets no filtering, so the original SQL goes
		  // through as it is.
		  if(CollectionUtils.isEmpty(permissionsMap)){
		    return sql;
          }
        List<UserModelPermission.DataPermission> permissions = Lists.newArrayList();
		// Only tables that have at least one permission entry contribute; tables without entries
		// add nothing.
		for (String table : tables.keySet()) {
            List<UserModelPermission.DataPermission> permissionTemp = permissionsMap
                    .get(permissionHandler.getPermissionKey(databaseId, table));
            if (!CollectionUtils.isEmpty(permissionTemp)) {
                permissions.addAll(permissionTemp);
            }
        }
        // The collected permissions are rewritten against the table map so conditions refer to the
        // aliases used in this query.
        permissions = TableUtils.toAliasPermissions(tables, permissions);
		if (!CollectionUtils.isEmpty(permissions)) {
			List<QueryFilterGroupBean> userPermissions = permissionHandler.getUserPermissions(permissions);
			List<ConditionBean> conditionBeans = addConditions(userPermissions, databaseType);
			sql = ConditionUtils.appendConditions(sql, conditionBeans);
		}
		return sql;
	}

	private List<ConditionBean> addConditions(List<QueryFilterGroupBean> queryFilterBeans, String dbType) {
		List<ConditionBean> conditionBeans = Lists.newArrayList();
		for (QueryFilterGroupBean queryFilterBean : queryFilterBeans) {
			ConditionBean conditionBean = new ConditionBean();
			String tableRealName = queryFilterBean.getTableRealName();
			conditionBean.setConditionOnTable(tableRealName);
			String condition = addCondition(queryFilterBean, dbType);
			// A group whose filters produce no text gets no condition bean, so its table is left
			// unfiltered.
			if (StringUtils.isNotEmpty(condition)) {
				conditionBean.setCondition(condition);
				conditionBeans.add(conditionBean);
			}
		}
		return conditionBeans;
	}

	private String addCondition(QueryFilterGroupBean queryFilterGroupBean, String dbType) {
		List<QueryFilterBean> queryFilterBeans = queryFilterGroupBean.getQueryFilterBeans();
		if (CollectionUtils.isEmpty(queryFilterBeans)) {
			return null;
		}
		StringBuilder condtionTemp = new StringBuilder();
		// The opening "( " is two characters long, so a length above 2 means at least one term has
		// been written and the next term needs an OR. Example: filters a=[1] and b=[2,3] give "( a
		// = '1' OR b IN ( '2','3' ) )".
		condtionTemp.append("( ");
		int size = queryFilterBeans.size();
		for (int i = 0; i < size; i++) {
			QueryFilterBean queryFilterBean = queryFilterBeans.get(i);
			String field = queryFilterBean.getField();
			StringBuilder termTemp = new StringBuilder();
			List<Object> values = queryFilterBean.getValues();
			if (!CollectionUtils.isEmpty(values)) {
				addValues(termTemp, field, values);
			}
			List<QueryFilterRangeBean> ranges = queryFilterBean.getRanges();
			if (!CollectionUtils.isEmpty(ranges)) {
				// The flag is true when value terms were already written, so the first range is
				// joined to them with OR.
				addRanges(termTemp, field, !CollectionUtils.isEmpty(values), ranges);
			}
			if (termTemp.length() == 0) {
				continue;
			}
			if (condtionTemp.length() > 2) {
				condtionTemp.append(" OR ");
			}
			condtionTemp.append(termTemp);
		}
		// When every filter was empty, only "( " remains, and null is returned so the caller drops
		// the group.
		if (condtionTemp.length() == 2) {
			return null;
		}
		condtionTemp.append(" )");
		return condtionTemp.toString();
	}

	private void addRanges(StringBuilder condtionTemp, String field, boolean isFirst,
			List<QueryFilterRangeBean> ranges) {
		boolean hasRange = false;
		for (int i = 0; i < ranges.size(); i++) {
			QueryFilterRangeBean range = ranges.get(i);
			StringBuilder rangTemp = new StringBuilder();
			// Each range becomes field >= 'start' and/or field <= 'end', joined by AND. A range
			// with neither bound is skipped. Example: values [x] and a range from 1 to 5 on d give
			// "d = 'x' OR ( d >= '1' AND d <= '5' )".
			if (notEmpty(range.getStart())) {
				rangTemp.append(field);
				rangTemp.append(" >= ");
				rangTemp.append("'");
				rangTemp.append(escapeLiteral(range.getStart()));
				rangTemp.append("'");
			}

			if (notEmpty(range.getEnd())) {
				if (rangTemp.length() > 0) {
					rangTemp.append(" AND ");
				}
				rangTemp.append(field);
				rangTemp.append(" <= ");
				rangTemp.append("'");
				rangTemp.append(escapeLiteral(range.getEnd()));
				rangTemp.append("'");
			}
			if (rangTemp.length() == 0) {
				continue;
			}
			if (isFirst || hasRange) {
				condtionTemp.append(" OR ");
			}
			condtionTemp.append("( ");
			condtionTemp.append(rangTemp);
			condtionTemp.append(" )");
			hasRange = true;
		}
	}

	private void addValues(StringBuilder condtionTemp, String field, List<Object> values) {
		condtionTemp.append(field);
		// A single value uses =, and several use IN. The caller passes only non-empty lists.
		if (values.size() == 1) {
			condtionTemp.append(" = ");
			condtionTemp.append("'");
			condtionTemp.append(escapeLiteral(values.get(0)));
			condtionTemp.append("'");
		} else {
			condtionTemp.append(" IN ");
			condtionTemp.append("( ");
			for (Object value : values) {
				condtionTemp.append("'");
				condtionTemp.append(escapeLiteral(value));
				condtionTemp.append("'");
				condtionTemp.append(",");
			}
			// Removes the comma left after the last quoted value.
			condtionTemp.setLength(condtionTemp.length() - 1);
			condtionTemp.append(" )");
		}
	}

	/**
	 * 转义单引号, 避免值破坏SQL字符串字面量
	 */
	private String escapeLiteral(Object value) {
		return String.valueOf(value).replace("'", "''");
	}

	/**
	 * Only null or an empty String counts as empty; any other object, including a blank string, is
	 * treated as a bound.
	 */
	private boolean notEmpty(Object obj) {
		return obj != null && !"".equals(obj) ? true : false;
	}
}
