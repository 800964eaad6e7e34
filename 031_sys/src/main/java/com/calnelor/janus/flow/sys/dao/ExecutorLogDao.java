/*
 * Mapper for FlowInstanceLog records; all of its persistence methods come from MyBatis-Plus
 * BaseMapper and are registered through @Mapper.
 */
package com.calnelor.janus.flow.sys.dao;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.calnelor.janus.flow.sys.entity.FlowInstanceLog;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface ExecutorLogDao extends BaseMapper<FlowInstanceLog> {
    
}
