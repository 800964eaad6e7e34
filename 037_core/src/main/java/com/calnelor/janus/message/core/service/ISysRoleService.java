/*
 * MyBatis-Plus CRUD service for SysRole. It adds paged admin queries, batch deletion by an id
 * array, creation through add, info updates, and lookups driven either by a list of role ids or by
 * one user id.
 */
package com.calnelor.janus.message.core.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.calnelor.janus.message.common.dto.QueryPage;
import com.calnelor.janus.message.common.dto.admin.RoleQueryDto;
import com.calnelor.janus.message.entity.SysRole;
import com.calnelor.janus.message.uitls.PageUtils;

import java.util.List;
import java.util.Set;

/**
 * 角色
 */
public interface ISysRoleService extends IService<SysRole> {

    /**
     * Takes a list of role ids and yields a Set, so values that repeat across the given roles
     * appear only once in the result.
     */
    Set<String> queryByIds(List<String> roleIds);

    /**
     * 角色管理分页查询
     *
     * @param queryPage
     * @param roleQueryDto
     * @return
     */
    PageUtils queryPage(QueryPage queryPage, RoleQueryDto roleQueryDto);


    /**
     * 删除
     *
     * @param roleIds
     */
    void deleteBatch(String[] roleIds);

    void add(SysRole sysRole);

    /**
     * 查询用户的角色列表
     * @param sysUserId
     * @return
     */
    List<String> queryRoleIdList(String sysUserId);

    /**
     * 更新角色信息
     *
     * @param sysRole
     */
    void updateInfo(SysRole sysRole);
}
