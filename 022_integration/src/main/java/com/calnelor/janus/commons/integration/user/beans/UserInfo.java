package com.calnelor.janus.commons.integration.user.beans;

import java.util.List;
import java.util.Map;

import lombok.Data;

/**
 * 当前请求的用户信息
 */
@Data
public class UserInfo {
    private String tenantCode;
    private String username;
    private String name;
    private String companyId;
    private String departId;
    /**
     * 数据权限, key=数据源id.表名
     */
    private Map<String, List<UserModelPermission.DataPermission>> permissionParamS;
}
