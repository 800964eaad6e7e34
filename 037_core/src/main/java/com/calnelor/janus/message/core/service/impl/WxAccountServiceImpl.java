/*
 * Reads account rows: findByAppid returns one row matching an appid, or null, and findAll returns
 * every row.
 */
package com.calnelor.janus.message.core.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.calnelor.janus.message.core.service.IWxAccountService;
import com.calnelor.janus.message.entity.WxAccount;
import com.calnelor.janus.message.mapper.WxAccountMapper;

import java.util.List;

import org.springframework.stereotype.Service;
import org.springframework.util.Assert;

@Service
public class WxAccountServiceImpl extends ServiceImpl<WxAccountMapper, WxAccount> implements IWxAccountService {

	@Override
	public WxAccount findByAppid(String appid) {
		// A null or blank appid throws IllegalArgumentException before any query runs.
		Assert.hasText(appid, "appid不得为空");
		// LIMIT 1 keeps getOne to a single row even if several rows share the appid.
		return this.getOne(new QueryWrapper<WxAccount>().eq("appid", appid).last("LIMIT 1"));
	}

	@Override
	public List<WxAccount> findAll() {
		// A null wrapper applies no conditions, so every row is selected.
		return this.baseMapper.selectList(null);
	}
}
