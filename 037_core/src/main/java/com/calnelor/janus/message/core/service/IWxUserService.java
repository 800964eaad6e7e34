package com.calnelor.janus.message.core.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.calnelor.janus.message.common.dto.QueryPage;
import com.calnelor.janus.message.common.dto.admin.WxUserQueryDto;
import com.calnelor.janus.message.entity.WxUser;
import com.calnelor.janus.message.uitls.PageUtils;

import java.util.List;

/**
 * Two syncWxUsers overloads: one syncs all followers of an account, the other only the given
 * openids. findByOpenid treats the openid as globally unique.
 */
public interface IWxUserService extends IService<WxUser> {

    /**
     * 同步公众号关注用户
     *
     * @param appid
     */
    void syncWxUsers(String appid);

    /**
     * 添加用户信息
     *
     * @param openids
     * @param appid
     */
    void syncWxUsers(List<String> openids, String appid);

    /**
     * 分页查询
     *
     * @param queryPage
     * @param wxUserQueryDto
     * @return
     */
    PageUtils queryPage(QueryPage queryPage, WxUserQueryDto wxUserQueryDto);


    /**
     * 根据openid获取全局唯一的用户
     *
     * @param openid
     * @return
     */
    WxUser findByOpenid(String openid);
}
