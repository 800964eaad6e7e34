/*
 * Contract for rewriting a query's SQL so that it carries data-permission conditions.
 */
package com.calnelor.janus.commons.datapermission;

public interface PermissionConvertService {

    /**
     * 转换sql语句，添加权限
     */
    String convertPermission(String databaseId, String dbType, String sql) throws Exception;

}
