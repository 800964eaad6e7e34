package com.calnelor.janus.message.dao;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.calnelor.janus.message.entity.ChannelTemplate;

import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;

/**
 * 消息渠道模板配置信息
 *
 */
public interface ChannelTemplateDao extends BaseMapper<ChannelTemplate> {

    /**
     * 判读模板id是否存在
     * @param appId
     * @param channelTemplateId
     * @return
     */
    @Select("select count(*) from t_channel_template where app_id = #{appId} and id = #{channelTemplateId}")
    int countHas(@Param("appId") String appId, @Param("channelTemplateId") String channelTemplateId);

}
