/*
 * MyBatis-Plus CRUD service for WxTemplateMsgLog entries, with paged queries by
 * TemplateMsgLogQuery and a single addLog write.
 */
package com.calnelor.janus.message.core.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.calnelor.janus.message.common.dto.QueryPage;
import com.calnelor.janus.message.common.dto.admin.TemplateMsgLogQuery;
import com.calnelor.janus.message.entity.WxTemplateMsgLog;
import com.calnelor.janus.message.uitls.PageUtils;

import org.springframework.scheduling.annotation.Async;

public interface IWxTemplateMsgLogService extends IService<WxTemplateMsgLog> {

    /**
     * 分页查询模板消息日志
     *
     * @param queryPage
     * @param templateMsgLogQuery
     * @return
     */
    PageUtils queryPage(QueryPage queryPage, TemplateMsgLogQuery templateMsgLogQuery);

    /**
     * 添加数据
     */
    @Async
    void addLog(WxTemplateMsgLog wxTemplateMsgLog);
}
