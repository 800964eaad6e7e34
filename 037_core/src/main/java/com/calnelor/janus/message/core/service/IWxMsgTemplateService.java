/*
 * MyBatis-Plus CRUD service for WxMsgTemplate records. queryPage pages templates by a
 * WxMsgTemplateQueryDto, and selectByName returns one template. syncWxTemplate declares the WxJava
 * library's checked WxErrorException, so every caller must catch it or pass it on.
 */
package com.calnelor.janus.message.core.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.calnelor.janus.message.common.dto.QueryPage;
import com.calnelor.janus.message.common.dto.admin.WxMsgTemplateQueryDto;
import com.calnelor.janus.message.entity.WxMsgTemplate;
import com.calnelor.janus.message.uitls.PageUtils;

import me.chanjar.weixin.common.error.WxErrorException;

public interface IWxMsgTemplateService extends IService<WxMsgTemplate> {

    /**
     * 分页查询
     * @param queryPage
     * @param queryDto
     * @return
     */
    PageUtils queryPage(QueryPage queryPage, WxMsgTemplateQueryDto queryDto);

    /**
     * 获取模版信息
     * @param name
     * @return
     */
    WxMsgTemplate selectByName(String name);


    /**
     * 根据微信模版ID获取模板数据
     *
     * @param templateId
     */
    void syncWxTemplate(String templateId) throws WxErrorException;
}
