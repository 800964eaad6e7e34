/*
 * Builds SQL text with jOOQ from bean lists that describe select fields, joins, filter groups,
 * not-null fields, grouping, ordering and paging. getSelectOptionStep chains the clauses in a
 * fixed order: select, from, join, where, group by, order by. sqlBuilder then adds LIMIT/OFFSET
 * and renders the query with values written into the text. countSql wraps the unpaged query in a
 * COUNT template, and dataSql and summarySql hand off to sqlBuilder. No state is kept between
 * calls, because each call builds its own DSLContext.
 */
package com.calnelor.janus.bi.commons.sql.parser.service.impl;

import com.google.common.collect.Lists;
import com.calnelor.janus.bi.commons.sql.parser.beans.DataBaseBean;
import com.calnelor.janus.bi.commons.sql.parser.beans.QueryFilterBean;
import com.calnelor.janus.bi.commons.sql.parser.beans.QueryFilterGroupBean;
import com.calnelor.janus.bi.commons.sql.parser.beans.QueryFilterRangeBean;
import com.calnelor.janus.bi.commons.sql.parser.beans.QueryJoinBean;
import com.calnelor.janus.bi.commons.sql.parser.beans.QueryOrderBean;
import com.calnelor.janus.bi.commons.sql.parser.beans.QueryPageBean;
import com.calnelor.janus.bi.commons.sql.parser.beans.QuerySelectBean;
import com.calnelor.janus.bi.commons.sql.parser.service.SqlBuilderService;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.jooq.Condition;
import org.jooq.DSLContext;
import org.jooq.Field;
import org.jooq.LikeEscapeStep;
import org.jooq.Record;
import org.jooq.SQLDialect;
import org.jooq.SelectField;
import org.jooq.SelectGroupByStep;
import org.jooq.SelectJoinStep;
import org.jooq.SelectLimitStep;
import org.jooq.SelectOptionStep;
import org.jooq.SelectOrderByStep;
import org.jooq.SelectSelectStep;
import org.jooq.SelectWhereStep;
import org.jooq.SortField;
import org.jooq.conf.ParamType;
import org.jooq.conf.Settings;
import org.jooq.conf.StatementType;
import org.jooq.impl.DSL;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class SqlBuilderServiceImpl implements SqlBuilderService {

	private static final Logger log = LoggerFactory.getLogger(SqlBuilderServiceImpl.class);

	/**
	 * The %s receives the rendered inner query, which becomes a derived table aliased FOO, so the
	 * count is the number of rows the inner query returns; with GROUP BY that is the number of
	 * groups.
	 */
	private static final String COUNT_SQL = "SELECT COUNT(1) AS CNT FROM (%s) AS FOO";

	/**
	 * The steps follow jOOQ's clause order. A helper given an empty list returns its step
	 * unchanged, and that step still satisfies the next step type. querySelectBeans and
	 * dataBaseBean are dereferenced without null checks.
	 */
	private SelectLimitStep getSelectOptionStep(DataBaseBean dataBaseBean, String from,
			List<QuerySelectBean> querySelectBeans, List<QueryJoinBean> queryJoinBeans,
			List<String> queryGroupBeans, List<QueryFilterGroupBean> queryFilterBeans,
			List<String> notNullFields, List<QueryOrderBean> queryOrderBeans) {
		SelectSelectStep selectSelectStep = null;
		selectSelectStep = selectFields(dataBaseBean, querySelectBeans);
		SelectJoinStep selectJoinStep = selectSelectStep.from(from);
		SelectWhereStep selectWhereStep = selectJoinStep(selectJoinStep, queryJoinBeans);
		SelectGroupByStep selectGroupByStep = selectWhereSetp(selectWhereStep, queryFilterBeans, notNullFields);
		SelectOrderByStep selectOrderByStep = selectGroupSetp(selectGroupByStep, queryGroupBeans);
		return selectOrderSetp(selectOrderByStep, queryOrderBeans);
	}

	@Override
	public String sqlBuilder( String from, List<QuerySelectBean> querySelectBeans,
			List<QueryJoinBean> queryJoinBeans, List<String> queryGroupBeans,
			List<QueryFilterGroupBean> queryFilterBeans,
			List<String> notNullFields, List<QueryOrderBean> queryOrderBeans,
			QueryPageBean queryPageBean, DataBaseBean dataBaseBean) {
		SelectLimitStep selectLimitStep = getSelectOptionStep(dataBaseBean, from, querySelectBeans, queryJoinBeans, queryGroupBeans, queryFilterBeans, notNullFields, queryOrderBeans);
		SelectOptionStep selectOptionStep = selectLimitStep(selectLimitStep, queryPageBean);
		// ParamType.INLINED writes bound values as literals in the SQL text instead of ?
		// placeholders.
		return selectOptionStep.getSQL(ParamType.INLINED);
	}

	private SelectOptionStep selectLimitStep(SelectLimitStep selectLimitStep, QueryPageBean queryPageBean) {
		if(queryPageBean != null) {
			// Page numbers are 1-based, so the offset is pageSize*(pageNum-1). For example,
			// pageSize 20 and pageNum 3 give 60-20 = 40, while pageNum 1 or 0 gives 0 or less,
			// which the next line clamps to 0.
			int offset =  queryPageBean.getPageSize() * queryPageBean.getPageNum() - queryPageBean.getPageSize() ;
			offset = offset > 0 ? offset : 0;
			return selectLimitStep.limit(queryPageBean.getPageSize()).offset(offset);
		}
		return selectLimitStep;
	}

	private SelectLimitStep selectOrderSetp(SelectOrderByStep selectOrderByStep, List<QueryOrderBean> queryOrderBeans) {
		if(CollectionUtils.isEmpty(queryOrderBeans)) {
			return selectOrderByStep;
		}
		List<SortField> orderFields = Lists.newArrayList();
		for (QueryOrderBean queryOrderBean : queryOrderBeans) {
			// Only a type equal to "asc", ignoring case, sorts ascending; any other value,
			// including null, gives DESC. The index text goes in as plain SQL.
			SortField sortField = "asc".equalsIgnoreCase(queryOrderBean.getType()) ? DSL.field(queryOrderBean.getIndex()).asc() : DSL.field(queryOrderBean.getIndex()).desc();
			orderFields.add(sortField);
		}
		return selectOrderByStep.orderBy(orderFields);
	}

	private SelectOrderByStep selectGroupSetp(SelectGroupByStep selectGroupByStep, List<String> queryGroupBeans) {
		if(CollectionUtils.isEmpty(queryGroupBeans)) {
			return selectGroupByStep;
		}
		List<Field> groupField = Lists.newArrayList();
		for (String queryGroupBean : queryGroupBeans) {
			// Each group-by string is embedded as plain SQL text through DSL.field(String).
			groupField.add(DSL.field(queryGroupBean));
		}
		return selectGroupByStep.groupBy(groupField);
	}

	private SelectGroupByStep selectWhereSetp(SelectWhereStep selectWhereStep, List<QueryFilterGroupBean> queryFilterBeans, List<String> notNullFields) {
		// Each non-empty filter group yields one condition, and not-null checks are appended after
		// them. where(list) joins them all with AND, so two groups and one not-null field give
		// (g1) AND (g2) AND f IS NOT NULL.
		List<Condition> conditionList = getAllCondition(queryFilterBeans);
		if(!CollectionUtils.isEmpty(notNullFields)) {
			// The list from getAllCondition is a fresh ArrayList, so appending to it here is
			// allowed.
			notNullFields.forEach(item -> conditionList.add(DSL.field(item).isNotNull()));
		}
		// With no filters and no not-null fields, no WHERE clause is emitted at all.
		if(CollectionUtils.isEmpty(conditionList)) {
			return selectWhereStep;
		}
		return selectWhereStep.where(conditionList);
	}

	private List<Condition> getAllCondition(List<QueryFilterGroupBean> queryFilterBeans) {
		List<Condition> conditionList = Lists.newArrayList();
		if(CollectionUtils.isEmpty(queryFilterBeans)) {
			return conditionList;
		}
		for (QueryFilterGroupBean filterGroupBean : queryFilterBeans) {
			List<QueryFilterBean> filterBeans = filterGroupBean.getQueryFilterBeans();
			// A group with no filter beans is skipped, so it adds no condition instead of a null
			// one.
			if(CollectionUtils.isEmpty(filterBeans)) {
				continue;
			}
			Condition condition =  getCondition(filterBeans);
			conditionList.add(condition);
		}
		return conditionList;
	}

	private Condition getCondition(List<QueryFilterBean> queryFilterBeans) {
		// 返回的过滤条件默认是or的关系
		Condition condition = null;
		for (QueryFilterBean queryFilterBean : queryFilterBeans) {
			Field field = DSL.field(queryFilterBean.getField());
			Condition conditionTemp = null;
			// 处理有值类型
			if(!CollectionUtils.isEmpty(queryFilterBean.getValues())) {
				// A single value becomes f = v, and several values become f IN (...).
				conditionTemp = queryFilterBean.getValues().size() == 1 ? field.equal(queryFilterBean.getValues().get(0)) : field.in(queryFilterBean.getValues());
			}
			// 处理范围类型
			if(!CollectionUtils.isEmpty(queryFilterBean.getRanges())) {
				for (QueryFilterRangeBean item : queryFilterBean.getRanges()) {
					Condition condition1 = null;
					// A start bound alone gives f >= start, an end bound alone gives f <= end, and
					// both give f >= start AND f <= end. A range with neither bound leaves
					// condition1 null, and it is skipped.
					if(notEmpty(item.getStart())){
						condition1 = field.greaterOrEqual(item.getStart());
					}
					if(notEmpty(item.getEnd())) {
						condition1 = condition1 == null ? field.lessOrEqual(item.getEnd()) : condition1.and(field.lessOrEqual(item.getEnd()));
					}
					if(conditionTemp == null) {
						conditionTemp = condition1;
					} else {
						// 这些范围之间是or关系
						if(condition1 != null) {
							// Example: values [a] and ranges [{1,5},{10,""}] give f = 'a' OR (f >=
							// 1 AND f <= 5) OR f >= 10.
							conditionTemp = conditionTemp.or(condition1);
						}
					}
				}
			}
			// 处理like类型
			if(StringUtils.isNotBlank(queryFilterBean.getLikeValue())) {
				// The pattern is passed through unchanged, so any % or _ wildcards must already be
				// in likeValue.
				LikeEscapeStep step =  field.like(queryFilterBean.getLikeValue());

				if(conditionTemp == null) {
					conditionTemp = step;
				} else {
					if(step != null) {
						conditionTemp = conditionTemp.or(step);
					}
				}


			}
			// 如果三个都没有值，那么也要添加个 == null条件
			if(CollectionUtils.isEmpty(queryFilterBean.getValues())
					&& CollectionUtils.isEmpty(queryFilterBean.getRanges())
					&& StringUtils.isBlank(queryFilterBean.getLikeValue())) {
				// This overwrites any earlier value, but it is reached only when values, ranges
				// and likeValue are all absent, so a bean naming just a field matches rows where
				// that field is NULL.
				conditionTemp = field.isNull();
			}
			if(condition == null) {
				condition = conditionTemp;
			} else {
				// Conditions from separate beans in one group are ORed, so a group matches when
				// any of its beans matches.
				condition = condition.or(conditionTemp);
			}
		}
		return condition;
	}

	/**
	 * Only null and the empty string count as missing; other values such as 0 or a blank string
	 * count as present bounds.
	 */
	private boolean notEmpty(Object obj) {
		return obj != null && !"".equals(obj);
	}

	private SelectWhereStep selectJoinStep(SelectJoinStep selectJoinStep, List<QueryJoinBean> list) {
		// Kept as Object because each ON step returns a subtype of SelectJoinStep, which is cast
		// back on the next pass and as SelectWhereStep at the end.
		Object joinStep = selectJoinStep;
		if(CollectionUtils.isEmpty(list)){
			return (SelectWhereStep) joinStep;
		}
		for (QueryJoinBean queryJoinBean : list) {
			// The type is lowercased, so "LEFT JOIN" matches too. A type outside the four cases
			// adds no join, and getType() must not be null.
			switch (queryJoinBean.getType().toLowerCase()) {
				case "left join":
					joinStep =  ((SelectJoinStep)joinStep).leftJoin(queryJoinBean.getTable()).on(condition(queryJoinBean.getConditions()));
					break;
				case "right join":
					joinStep= ((SelectJoinStep)joinStep).rightJoin(queryJoinBean.getTable()).on(condition(queryJoinBean.getConditions()));
					break;
				case "inner join":
					joinStep= ((SelectJoinStep)joinStep).innerJoin(queryJoinBean.getTable()).on(condition(queryJoinBean.getConditions()));
					break;
				case "full join":
					joinStep= ((SelectJoinStep)joinStep).fullJoin(queryJoinBean.getTable()).on(condition(queryJoinBean.getConditions()));
					break;
			}
		}
		return (SelectWhereStep) joinStep;
	}

	/**
	 * Each pair becomes joinField = fromField, and the pairs are ANDed. Two pairs give a.x = b.x
	 * AND a.y = b.y; an empty list returns null.
	 */
	private Condition condition(List<QueryJoinBean.Condition> conditionList) {
		Condition condition = null;
		for (QueryJoinBean.Condition joinCondition : conditionList) {
			Condition conditionTemp = DSL.field(joinCondition.getJoinField()).eq(DSL.field(joinCondition.getFromField()));
			condition = condition == null? conditionTemp : condition.and(conditionTemp);
		}
		return condition;
	}

	private SelectSelectStep<Record> selectFields(DataBaseBean dataBaseBean, List<QuerySelectBean> querySelectBeans) {
		List<SelectField> selectFields = Lists.newArrayList();
		for (QuerySelectBean item : querySelectBeans) {
			// The field text goes in as plain SQL, and a non-blank alias adds AS alias.
			Field field = DSL.field(item.getField());
			if(StringUtils.isNotBlank(item.getAlias())) {
				field = field.as(item.getAlias());
			}
			selectFields.add(field);
		}
		DSLContext dslContext = getDslContext(dataBaseBean);
		return dslContext.select(selectFields);
	}

	private DSLContext getDslContext(DataBaseBean dataBaseBean) {
		// A new Settings is built on every call. STATIC_STATEMENT together with INLINED makes
		// rendering put literals in place of bind markers.
		Settings settings = new Settings();
		settings.setParamType(ParamType.INLINED);
		settings.setStatementType(StatementType.STATIC_STATEMENT);
		String jdbcDbDialect = dataBaseBean.getJdbcDbDialect();
		SQLDialect sqlDialect = null;
		if (StringUtils.isNotEmpty(jdbcDbDialect)) {
			try {
				// SQLDialect.valueOf needs the exact enum constant name, including case. Any other
				// text throws, and that is logged and falls back to DEFAULT below.
				sqlDialect = SQLDialect.valueOf(jdbcDbDialect);
			} catch (Exception e) {
				log.warn("未知的方言({}), 使用默认方言", jdbcDbDialect);
			}
		}

		// This covers both a null or empty dialect string and a failed lookup.
		if (sqlDialect == null) {
			sqlDialect = SQLDialect.DEFAULT;
		}

		return DSL.using(sqlDialect, settings);
	}

	@Override
	public String dataSql(String from, List<QuerySelectBean> querySelectBeans, List<QueryJoinBean> queryJoinBeans, List<String> queryGroupBeans, List<QueryFilterGroupBean> queryFilterBeans, List<String> notNullFields, List<QueryOrderBean> queryOrderBeans, QueryPageBean queryPageBean, DataBaseBean dataBaseBean) {
		// Produces the same SQL as sqlBuilder with the same arguments, paging included.
		return sqlBuilder(from, querySelectBeans, queryJoinBeans, queryGroupBeans, queryFilterBeans, notNullFields, queryOrderBeans, queryPageBean, dataBaseBean);
	}

	@Override
	public String countSql( String from, List<QuerySelectBean> querySelectBeans, List<QueryJoinBean> queryJoinBeans, List<String> queryGroupBeans, List<QueryFilterGroupBean> queryFilterBeans, List<String> notNullFields, List<QueryOrderBean> queryOrderBeans, DataBaseBean dataBaseBean) {
		SelectLimitStep selectLimitStep = getSelectOptionStep(dataBaseBean, from, querySelectBeans, queryJoinBeans, queryGroupBeans, queryFilterBeans, notNullFields, queryOrderBeans);
		// There is no paging here, so the count covers every matching row. Any ORDER BY stays
		// inside the derived table.
		return String.format(COUNT_SQL, selectLimitStep.getSQL());
	}

	@Override
	public String summarySql( String from, List<QuerySelectBean> querySelectBeans, List<QueryJoinBean> queryJoinBeans, List<String> queryGroupBeans, List<QueryFilterGroupBean> queryFilterBeans, List<String> notNullFields, List<QueryOrderBean> queryOrderBeans, DataBaseBean dataBaseBean) {
		// Passing null as the page bean makes selectLimitStep add no LIMIT or OFFSET, so every row
		// is returned.
		return sqlBuilder(from, querySelectBeans, queryJoinBeans, queryGroupBeans, queryFilterBeans, notNullFields, queryOrderBeans, null, dataBaseBean);
	}
}
