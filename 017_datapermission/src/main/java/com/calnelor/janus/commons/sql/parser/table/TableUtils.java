package com.calnelor.janus.commons.sql.parser.table;

import com.calnelor.janus.commons.integration.user.beans.UserModelPermission;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.sf.jsqlparser.JSQLParserException;
import net.sf.jsqlparser.parser.CCJSqlParserUtil;
import net.sf.jsqlparser.schema.Table;
import net.sf.jsqlparser.statement.select.FromItem;
import net.sf.jsqlparser.statement.select.Join;
import net.sf.jsqlparser.statement.select.PlainSelect;
import net.sf.jsqlparser.statement.select.Select;
import net.sf.jsqlparser.statement.select.SelectBody;
import net.sf.jsqlparser.statement.select.SetOperationList;
import net.sf.jsqlparser.statement.select.SubSelect;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.BeanUtils;

/**
 * 查询语句中用到的表
 */
public class TableUtils {

    /**
     * @return key=真实表名, value=别名(无别名时为表名), 同一张表有多个别名时以逗号连接; 含关联表和子查询中的表
     */
    public static Map<String, String> getTables(String sql) throws JSQLParserException {
        Map<String, String> tables = new LinkedHashMap<>();
        Select select = (Select) CCJSqlParserUtil.parse(sql);
        collectBody(select.getSelectBody(), tables);
        return tables;
    }

    /**
     * @param tables getTables 的结果
     * @return 每个权限按其表在查询中的每个别名各复制一份, 表名换成别名(同一张表以多个别名出现时, 如自关联, 每个别名各一份)
     */
    public static List<UserModelPermission.DataPermission> toAliasPermissions(Map<String, String> tables,
            List<UserModelPermission.DataPermission> permissions) {
        List<UserModelPermission.DataPermission> aliasPermissions = new ArrayList<>();
        for (UserModelPermission.DataPermission permission : permissions) {
            for (String alias : StringUtils.split(tables.getOrDefault(permission.getTableRealName(), ""), ',')) {
                UserModelPermission.DataPermission aliasPermission = new UserModelPermission.DataPermission();
                BeanUtils.copyProperties(permission, aliasPermission);
                aliasPermission.setTableRealName(alias);
                aliasPermissions.add(aliasPermission);
            }
        }
        return aliasPermissions;
    }

    private static void collectBody(SelectBody selectBody, Map<String, String> tables) {
        if (selectBody instanceof PlainSelect) {
            collect((PlainSelect) selectBody, tables);
        } else if (selectBody instanceof SetOperationList) {
            for (SelectBody body : ((SetOperationList) selectBody).getSelects()) {
                collectBody(body, tables);
            }
        }
    }

    private static void collect(PlainSelect plainSelect, Map<String, String> tables) {
        collect(plainSelect.getFromItem(), tables);
        List<Join> joins = plainSelect.getJoins();
        if (joins != null) {
            for (Join join : joins) {
                collect(join.getRightItem(), tables);
            }
        }
    }

    private static void collect(FromItem fromItem, Map<String, String> tables) {
        if (fromItem instanceof Table) {
            Table table = (Table) fromItem;
            String alias = table.getAlias() == null ? table.getName() : table.getAlias().getName();
            tables.merge(table.getName(), alias, (aliases, more) -> Arrays.asList(aliases.split(",")).contains(more) ? aliases : aliases + "," + more);
        } else if (fromItem instanceof SubSelect && ((SubSelect) fromItem).getSelectBody() instanceof PlainSelect) {
            collect((PlainSelect) ((SubSelect) fromItem).getSelectBody(), tables);
        }
    }
}
