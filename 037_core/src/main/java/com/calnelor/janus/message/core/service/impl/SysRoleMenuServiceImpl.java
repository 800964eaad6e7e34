/*
 * Replaces a role's menu links by calling deleteBatch for that role and then saving one
 * SysRoleMenu row per given menu id. Reading a role's menu ids goes straight to the mapper.
 */
package com.calnelor.janus.message.core.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.calnelor.janus.message.core.service.ISysRoleMenuService;
import com.calnelor.janus.message.entity.SysRoleMenu;
import com.calnelor.janus.message.mapper.SysRoleMenuMapper;

import java.util.List;

import org.springframework.stereotype.Service;

@Service
public class SysRoleMenuServiceImpl extends ServiceImpl<SysRoleMenuMapper, SysRoleMenu> implements ISysRoleMenuService {

    @Override
    public void saveOrUpdate(String roleId, List<String> menuIdList) {
        //先删除角色与菜单关系
        deleteBatch(new String[]{roleId});

        // An empty list returns after the deleteBatch call, so no rows are saved. A null list
        // fails here.
        if(menuIdList.size() == 0){
            return ;
        }

        //保存角色与菜单关系
        for(String menuId : menuIdList){
            // Each id is saved on its own and nothing removes duplicates, so a repeated menu id
            // gives repeated rows.
            SysRoleMenu sysRoleMenuEntity = new SysRoleMenu();
            sysRoleMenuEntity.setMenuId(menuId);
            sysRoleMenuEntity.setRoleId(roleId);

            this.save(sysRoleMenuEntity);
        }
    }

    @Override
    public List<String> queryMenuIdList(String roleId) {
        return baseMapper.queryMenuIdList(roleId);
    }

    @Override
    public void deleteBatch(String[] roleIds) {
    }
}
