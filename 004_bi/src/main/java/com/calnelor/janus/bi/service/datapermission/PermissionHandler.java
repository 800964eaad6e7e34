package com.calnelor.janus.bi.service.datapermission;

import com.calnelor.janus.bi.commons.sql.parser.beans.QueryFilterGroupBean;
import com.calnelor.janus.commons.integration.user.beans.UserModelPermission;

import java.util.List;

/**
 * getPermissionKey must produce the same key the request user context uses to index permissions,
 * or no permission is ever found for a table.
 */
public interface PermissionHandler {
    /**
     * 获取权限缓存key
     * @param databaseId 数据源id
     * @param table 表名
     * @return
     */
    String getPermissionKey(String databaseId, String table);

    /**
     * 获取用户权限
     * @param permissions
     * @return
     */
    List<QueryFilterGroupBean> getUserPermissions(List<UserModelPermission.DataPermission> permissions);
}
