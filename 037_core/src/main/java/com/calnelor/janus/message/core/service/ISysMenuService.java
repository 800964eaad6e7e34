package com.calnelor.janus.message.core.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.calnelor.janus.message.entity.SysMenu;

import java.util.List;

/**
 * The two queryListParentId overloads differ in that the second also takes the user's menu id
 * list, narrowing the children to those menus.
 */
public interface ISysMenuService extends IService<SysMenu> {

	/**
	 * 查询用户的权限列表
	 */
	List<SysMenu> queryUserAllMenu(String userId);

	/**
	 * 查询所有非按钮类型菜单列表
	 */
	List<SysMenu> queryNotButtonList();

	/**
	 * 根据父菜单，查询子菜单
	 * @param parentId 父菜单ID
	 */
	List<SysMenu> queryListParentId(String parentId);

	/**
	 * 根据父菜单，查询子菜单
	 * @param parentId 父菜单ID
	 * @param menuIdList  用户菜单ID
	 */
	List<SysMenu> queryListParentId(String parentId, List<String> menuIdList);

	/**
	 * 删除菜单
	 */
	void delete(String menuId);

	/**
	 * 用户菜单
	 * @param sysUser
	 * @return
	 */
    List<SysMenu> getUserMenuList(String sysUser);
}
