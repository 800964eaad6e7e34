package com.calnelor.phoenix.pim.client.model;

import java.util.List;

import lombok.Data;

/**
 * 信息
 */
@Data
public class MsUserInfo {

    private Long groupId;

    private List<Long> orgIds;

    private Long sysUserId;

    private String sysUserName;

    public MsUserInfo groupId(Long groupId) {
        this.groupId = groupId;
        return this;
    }

    public MsUserInfo sysUserId(Long sysUserId) {
        this.sysUserId = sysUserId;
        return this;
    }

    public MsUserInfo sysUserName(String sysUserName) {
        this.sysUserName = sysUserName;
        return this;
    }
}
