/*
 * Manages roles: paged search, creation and update with a permission check, and batch deletion.
 * Creation and update go through checkPrems, which stops a non-super-admin creator from granting
 * menus they do not hold, and then rewrite the role's menu links. Deletion removes the roles and
 * then calls the menu-link and user-link services for the same ids.
 */
package com.calnelor.janus.message.core.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.calnelor.janus.message.common.dto.QueryPage;
import com.calnelor.janus.message.common.dto.admin.RoleQueryDto;
import com.calnelor.janus.message.core.service.ISysRoleService;
import com.calnelor.janus.message.entity.SysRole;
import com.calnelor.janus.message.mapper.SysRoleMapper;
import com.calnelor.janus.message.uitls.PageUtils;

import java.time.Instant;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class SysRoleServiceImpl extends ServiceImpl<SysRoleMapper, SysRole> implements ISysRoleService {
	@Autowired
	private SysRoleMenuServiceImpl sysRoleMenuService;
	@Autowired
	private SysUserRoleServiceImpl sysUserRoleService;
	@Autowired
	private SysUserServiceImpl sysUserService;

	
	@Override
	public Set<String> queryByIds(List<String> roleIds) {
		return null;
	}

	@Override
	public PageUtils queryPage(QueryPage queryPage, RoleQueryDto queryDto) {

		String roleName = queryDto.getRoleName();

		// Role name is a substring match, and creator is an exact match applied whenever it is
		// non-null.
		IPage<SysRole> page = this.page(queryPage.getPageDTO(),
				new QueryWrapper<SysRole>()
						.like(StringUtils.isNotBlank(roleName),"role_name", roleName)
						.eq(queryDto.getCreator()!= null, "CREATOR", queryDto.getCreator())
		);

		return new PageUtils(page);
	}

	@Override
	public void deleteBatch(String[] roleIds) {
		this.removeByIds(Arrays.asList(roleIds));

		//删除角色与菜单关联
		sysRoleMenuService.deleteBatch(roleIds);
		
		//删除角色与用户关联
		sysUserRoleService.deleteBatch(Arrays.asList(roleIds));
	}

	/**
	 * The role is saved first so that its id exists for the menu links. Because rollbackFor covers
	 * Exception, the RuntimeException from a failed check rolls back the inserted role.
	 */
	@Override
	@Transactional(rollbackFor = Exception.class)
	public void add(SysRole role) {
		role.setCreatedTime(Instant.now());
		role.setModifiedTime(Instant.now());
		this.save(role);

		checkPrems(role);
		
		//保存角色与菜单关系
		sysRoleMenuService.saveOrUpdate(role.getId(), role.getMenuIdList());
	}

	@Override
	public List<String> queryRoleIdList(String creator) {
		return baseMapper.queryRoleIdList(creator);
	}

	@Override
	public void updateInfo(SysRole role) {
		// The order is: update the row, check permissions, then rewrite the menu links.
		this.updateById(role);

		checkPrems(role);

		//更新角色与菜单关系
		sysRoleMenuService.saveOrUpdate(role.getId(), role.getMenuIdList());
	}

	/**
	 * Creator "1" skips the check. Any other creator must already hold every requested menu id.
	 * For example, a creator with [m1, m2] asking for [m1, m3] is refused.
	 */
	private void checkPrems(SysRole role){
		//超级管理员，拥有最高权限
		if("1".equals(role.getCreator())){
			return ;
		}
		
		//查询用户所拥有的菜单列表
		List<String> menuIdList = sysUserService.queryAllMenuId(role.getCreator());
		
		//判断是否越权
		if(!menuIdList.containsAll(role.getMenuIdList())){
			throw new RuntimeException("新增角色的权限，已超出你的权限范围");
		}
	} 
}
