/*
 * Declares the Channel service over MyBatis-Plus IService, adding a valid-channel list, a boolean
 * check by app key and a paged query.
 */
package com.calnelor.janus.message.core.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.calnelor.janus.message.common.dto.QueryPage;
import com.calnelor.janus.message.entity.Channel;
import com.calnelor.janus.message.uitls.PageUtils;

import java.util.List;

/**
 * <p>
 *  服务类
 * </p>
 *

 */
public interface IChannelService extends IService<Channel> {

    List<Channel> queryAllValid();

    /**
     * 检查渠道appKey是否有效
     */
    boolean checkChannelValid(String appKey);

    PageUtils queryPage(QueryPage queryPage, Channel channel);

    /**
     * Takes the channel together with a list of pub key strings, and returns nothing the caller
     * can check.
     */
    void add(Channel channel, List<String> pubKeyList);

}
