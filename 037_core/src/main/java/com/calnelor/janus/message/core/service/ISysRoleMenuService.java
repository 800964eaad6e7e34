/*
 * MyBatis-Plus CRUD service linking roles to menus, with lookups and batch deletes keyed by role
 * id.
 */
package com.calnelor.janus.message.core.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.calnelor.janus.message.entity.SysRoleMenu;

import java.util.List;

/**
 * 角色与菜单对应关系
 */
public interface ISysRoleMenuService extends IService<SysRoleMenu> {

	/**
	 * Overloads, and does not override, the inherited saveOrUpdate(entity), because it takes a
	 * role id and a menu id list.
	 */
	void saveOrUpdate(String roleId, List<String> menuIdList);

	/**
	 * 根据角色ID，获取菜单ID列表
	 */
	List<String> queryMenuIdList(String roleId);

	/**
	 * 根据角色ID数组，批量删除
	 */
	void deleteBatch(String[] roleIds);
}
