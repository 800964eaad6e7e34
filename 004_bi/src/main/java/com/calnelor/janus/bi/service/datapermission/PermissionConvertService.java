package com.calnelor.janus.bi.service.datapermission;

/**
 * Implementations return the SQL with the current user's data permission conditions added, or the
 * SQL unchanged.
 */
public interface PermissionConvertService {

    /**
     * 处理数据权限转换
     * @param databaseId 数据源id
     * @param databaseType 数据源类型
     * @param sql 语句
     * @return
     * @throws Exception
     */
    String convertPermission(String databaseId, String databaseType, String sql) throws Exception;

}
