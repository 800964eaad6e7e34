package com.calnelor.janus.message.core.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.calnelor.janus.message.entity.SysUserRole;

import java.util.List;

/**
 * 用户与角色对应关系
 */
public interface ISysUserRoleService extends IService<SysUserRole> {


	/**
	 * 查询用户的所有角色ID
	 */
	List<String> queryRoleIdList(String userId);

	/**
	 * 根据用户ID数组，批量删除
	 */
	void deleteBatch(List<String> userIds);

	/**
	 * 保存或跟新用户与角色
	 */
	void saveOrUpdate(String userId, List<String> roleIdList);
}
