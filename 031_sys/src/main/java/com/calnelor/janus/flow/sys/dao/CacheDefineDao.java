/*
 * MyBatis-Plus mapper for CacheDefineEntity records, using only BaseMapper's inherited insert,
 * select, update and delete methods.
 */
package com.calnelor.janus.flow.sys.dao;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.calnelor.janus.flow.sys.entity.CacheDefineEntity;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface CacheDefineDao extends BaseMapper<CacheDefineEntity> {
    
}
