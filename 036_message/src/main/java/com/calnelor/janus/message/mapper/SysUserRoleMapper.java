/*
 * MyBatis-Plus mapper for user-role links, adding a lookup of role ids by user.
 */
package com.calnelor.janus.message.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.calnelor.janus.message.entity.SysUserRole;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;

/**
 * 用户与角色对应关系
 */
public interface SysUserRoleMapper extends BaseMapper<SysUserRole> {
	
	/**
	 * One entry per link row; a user with no roles gives an empty list.
	 */
	@Select("select role_id from t_sys_user_role where user_id = #{userId}")
	List<String> queryRoleIdList(@Param("userId")String userId);
}
