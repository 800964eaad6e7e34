package com.calnelor.janus.message.core.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.calnelor.janus.message.common.dto.QueryPage;
import com.calnelor.janus.message.common.dto.admin.UserQueryDto;
import com.calnelor.janus.message.entity.SysUser;
import com.calnelor.janus.message.uitls.PageUtils;

import java.util.List;
import java.util.Set;

/**
 * 系统用户
 */
public interface ISysUserService extends IService<SysUser> {

    /**
     * 查询用户分页
     *
     * @param queryPage
     * @param userQueryDto
     * @return
     */
    PageUtils queryPage(QueryPage queryPage, UserQueryDto userQueryDto);

    /**
     * 修改密码
     *
     * @param sysUserId
     * @param password
     * @param newPassword
     */
    boolean updatePassword(String sysUserId, String password, String newPassword);


    /**
     * 更新用户
     *
     * @param sysUser
     */
    void update(SysUser sysUser);

    /**
     * 删除
     *
     * @param ids
     */
    void deleteBatch(String[] ids);


    /**
     * 保存普通用户
     *
     * @param sysUser
     */
    void saveUser(SysUser sysUser);

    /**
     * 用户名查询用户
     *
     * @param username
     * @return
     */
    SysUser queryByUserName(String username);

    /**
     * 查询用户的所有权限
     *
     * @param sysUserId  用户ID
     */
    Set<String> queryAllPerms(String sysUserId);

    /**
     * 查询用户的所有菜单ID
     */
    List<String> queryAllMenuId(String sysUserId);

    /**
     * 更新用户信息
     *
     * @param sysUser
     */
    void updateInfo(SysUser sysUser);

    /**
     * Registers a user. It sits beside saveUser, documented for ordinary users, and update and
     * updateInfo, so pick the entry point by intent. updatePassword takes the current password as
     * well as the new one and reports the result as a boolean.
     */
    void reg(SysUser sysUser);
}
