/*
 * Declares the two steps a permission source must provide: the key under which a table's
 * permissions are stored, and the conversion of those permissions into filter groups.
 */
package com.calnelor.janus.commons.datapermission;

import com.calnelor.janus.commons.integration.user.beans.UserModelPermission;
import com.calnelor.janus.bi.commons.sql.parser.beans.QueryFilterGroupBean;

import java.util.List;

public interface PermissionHandler {

    /**
     * 获取用户权限map key
     */
    String getPermissionKey(String databaseId, String tableRealName);

    /**
     * 根据用户的权限对象构建封装的queryFilterBeans
     */
    List<QueryFilterGroupBean> getUserPermissions(List<UserModelPermission.DataPermission> dataPermissions);

}
