/*
 * Adds row-filter conditions to a SELECT statement. The SQL is parsed with JSqlParser, and each
 * PlainSelect level is walked through its FROM item and joins, with subqueries handled recursively
 * before their outer level. At each level, a ConditionBean's condition is ANDed into the WHERE
 * clause when its target name matches a table referenced directly at that level. The rewritten SQL
 * is returned as text.
 */
package com.calnelor.janus.bi.utils.sqlparser;

import com.google.common.collect.Lists;
import com.calnelor.janus.bi.entity.sqlparser.ConditionBean;

import java.util.List;

import net.sf.jsqlparser.JSQLParserException;
import net.sf.jsqlparser.expression.Expression;
import net.sf.jsqlparser.expression.operators.conditional.AndExpression;
import net.sf.jsqlparser.parser.CCJSqlParserUtil;
import net.sf.jsqlparser.schema.Table;
import net.sf.jsqlparser.statement.select.FromItem;
import net.sf.jsqlparser.statement.select.Join;
import net.sf.jsqlparser.statement.select.PlainSelect;
import net.sf.jsqlparser.statement.select.Select;
import net.sf.jsqlparser.statement.select.SubSelect;

import org.apache.commons.collections4.CollectionUtils;

public class ConditionUtils {

    /**
     * The statement must be a Select whose body is a PlainSelect; anything else, such as a union,
     * fails the casts with ClassCastException.
     */
    public static String appendConditions(String originSQL, List<ConditionBean> conditionBeans) throws JSQLParserException {
        Select select = (Select) CCJSqlParserUtil.parse(originSQL);
        PlainSelect plainSelect = (PlainSelect) select.getSelectBody();
        append(plainSelect, conditionBeans);
        return select.toString();
    }

    private static void append(PlainSelect plainSelect, List<ConditionBean> conditionBeans) throws JSQLParserException {
        FromItem fromItem = plainSelect.getFromItem();
        // A level whose FROM item is neither a table nor a subquery is left unchanged, including
        // its joins.
        if (fromItem instanceof Table || fromItem instanceof SubSelect) {
            List<String> tables = Lists.newArrayList();
            if (fromItem instanceof Table) {
                Table table = (Table) fromItem;
                tables.add(getTableName(table));
            } else {
                SubSelect subSelect = (SubSelect) fromItem;
                PlainSelect subPlainSelect = (PlainSelect) subSelect.getSelectBody();
                // The subquery's own alias is not added to tables, so a condition aimed at that
                // alias is not applied at this level.
                append(subPlainSelect, conditionBeans);
            }
            List<Join> joins = plainSelect.getJoins();
            if (CollectionUtils.isNotEmpty(joins)) {
                for (Join join : joins) {
                    FromItem joinItem = join.getRightItem();
                    if (joinItem instanceof Table) {
                        Table joinTable = (Table) joinItem;
                        tables.add(getTableName(joinTable));
                    } else if (joinItem instanceof SubSelect) {
                        SubSelect subSelect = (SubSelect) joinItem;
                        PlainSelect joinPlainSelect = (PlainSelect) subSelect.getSelectBody();
                        append(joinPlainSelect, conditionBeans);
                    }
                }
            }
            // Matching is exact and case-sensitive. For example, with "from orders o join users",
            // tables is [o, users], so a bean targeting "orders" does not match, because the alias
            // replaces the name.
            for (ConditionBean conditionBean : conditionBeans) {
                if (tables.contains(conditionBean.getConditionOnTable())) {
                    appendSingle(plainSelect, conditionBean.getCondition());
                }
            }
        }
    }

    private static String getTableName(Table table) {
        return table.getAlias() == null ? table.getName() : table.getAlias().getName();
    }

    private static void appendSingle(PlainSelect plainSelect, String permission) throws JSQLParserException {
        Expression condition = CCJSqlParserUtil.parseCondExpression(permission);
        Expression originCondition = plainSelect.getWhere();
        if (originCondition == null) {
            plainSelect.setWhere(condition);
        } else {
            // For example, WHERE a = 1 combined with the condition b = 2 becomes WHERE a = 1 AND b
            // = 2.
            AndExpression andExpression = new AndExpression(originCondition, condition);
            plainSelect.setWhere(andExpression);
        }
    }

}
