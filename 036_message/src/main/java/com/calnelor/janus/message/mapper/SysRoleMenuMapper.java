/*
 * Maps role-to-menu links through a MyBatis-Plus base mapper, adding one annotated query that
 * lists the menu ids linked to a role.
 */
package com.calnelor.janus.message.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.calnelor.janus.message.entity.SysRoleMenu;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;

/**
 * 角色与菜单对应关系
 *
 */
public interface SysRoleMenuMapper extends BaseMapper<SysRoleMenu> {

    /**
     * Returns only the menu_id column, as strings; a role with no rows gives an empty list.
     */
    @Select("select menu_id from t_sys_role_menu where role_id = #{roleId}")
    List<String> queryMenuIdList(@Param("roleId") String roleId);
}
