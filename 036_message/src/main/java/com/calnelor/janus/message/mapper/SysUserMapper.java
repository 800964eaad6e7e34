/*
 * MyBatis-Plus mapper for system users, with annotated SQL that finds a login account and resolves
 * a user's menu ids and permission strings through the user-role and role-menu tables, counting
 * only is_valid=1 links.
 */
package com.calnelor.janus.message.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.calnelor.janus.message.entity.SysUser;

import java.util.List;
import java.util.Set;

import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;

/**
 * 系统用户
 */
public interface SysUserMapper extends BaseMapper<SysUser> {
    /**
     * Matches the argument against username or email, so either works for login; no match gives
     * null.
     */
    @Select("select * from t_sys_user where username = #{username} or email=#{username}")
    SysUser queryByUserName(@Param("username")String username);

    /**
     * Distinct drops menus reached via several roles.
     */
    @Select("select distinct rm.menu_id from t_sys_user_role ur " +
            "       LEFT JOIN t_sys_role_menu rm on ur.role_id = rm.role_id " +
            "       where ur.user_id = #{userId} and rm.is_valid=1")
    List<String> queryAllMenuId(@Param("userId") String userId);

    /**
     * 查询用户的所有权限
     */
    @Select("select m.perms from t_sys_user_role ur " +
            "       LEFT JOIN t_sys_role_menu rm on ur.role_id = rm.role_id " +
            "       LEFT JOIN t_sys_menu m on rm.menu_id = m.id " +
            "       where ur.user_id = #{userId} and rm.is_valid=1")
    Set<String> queryAllPerms(@Param("userId") String userId);
}
