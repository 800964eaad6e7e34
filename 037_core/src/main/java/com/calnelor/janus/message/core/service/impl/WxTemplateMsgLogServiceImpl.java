/*
 * Stores and lists WeChat template-message log rows through MyBatis-Plus. Listing returns one
 * page, optionally filtered by appid and sorted newest first, and wraps it in PageUtils. New rows
 * are written in the background by the mapper's insert.
 */
package com.calnelor.janus.message.core.service.impl;

import com.baomidou.mybatisplus.core.conditions.Wrapper;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.calnelor.janus.message.common.dto.QueryPage;
import com.calnelor.janus.message.common.dto.admin.TemplateMsgLogQuery;
import com.calnelor.janus.message.core.service.IWxTemplateMsgLogService;
import com.calnelor.janus.message.entity.WxTemplateMsgLog;
import com.calnelor.janus.message.mapper.WxTemplateMsgLogMapper;
import com.calnelor.janus.message.uitls.PageUtils;

import org.apache.commons.lang3.StringUtils;
import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Service;

@Service
public class WxTemplateMsgLogServiceImpl extends ServiceImpl<WxTemplateMsgLogMapper, WxTemplateMsgLog> implements IWxTemplateMsgLogService {

	@Override
	public PageUtils queryPage(QueryPage page, TemplateMsgLogQuery query) {
		// A blank or null appid turns the eq condition off, so every row is paged. Rows are sorted
		// by created_time, newest first.
		IPage<WxTemplateMsgLog> results = this.page(page.getPageDTO(), (Wrapper<WxTemplateMsgLog>) new QueryWrapper<WxTemplateMsgLog>().eq(StringUtils.isNotBlank(query.getAppid()), "appid", query.getAppid()).orderByDesc("created_time"));
		return new PageUtils(results);
	}

	/**
	 * When Spring async support is on, the insert runs on another thread. The caller returns at
	 * once and does not see any insert failure.
	 */
	@Async
	@Override
	public void addLog(WxTemplateMsgLog log) {
		baseMapper.insert(log);
	}
}
