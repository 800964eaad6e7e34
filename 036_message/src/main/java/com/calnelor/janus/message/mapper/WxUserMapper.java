/*
 * MyBatis-Plus mapper for WeChat users, with a lookup by openid.
 */
package com.calnelor.janus.message.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.calnelor.janus.message.entity.WxUser;

import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;

/**
 * 微信用户表
 */
public interface WxUserMapper extends BaseMapper<WxUser> {

    /**
     * Returns null when no row has this openid.
     */
    @Select("select * from t_wx_user where openid = #{openid}")
    WxUser findByOpenid(@Param("openid")String openid);
}
