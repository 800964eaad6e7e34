/*
 * Manages threshold configuration rows and loads the valid ones into ThresholdConfigCache. refresh
 * and refreshNotBroadcast run the same query and cache replacement and differ only in the
 * @Broadcast annotation. addOrUpdate first enforces a unique code, then updates the row when an id
 * is given or inserts it with a generated id. queryPage lists rows, filtering by code and memo
 * only when those are given.
 */
package com.calnelor.janus.message.core.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.calnelor.janus.message.common.dto.QueryPage;
import com.calnelor.janus.message.common.dto.Result;
import com.calnelor.janus.message.common.utils.XBeanUtils;
import com.calnelor.janus.message.common.utils.id.IdGenerator;
import com.calnelor.janus.message.core.annotation.Broadcast;
import com.calnelor.janus.message.core.service.IThresholdConfigService;
import com.calnelor.janus.message.entity.ThresholdConfig;
import com.calnelor.janus.message.localCache.ThresholdConfigCache;
import com.calnelor.janus.message.mapper.ThresholdConfigMapper;
import com.calnelor.janus.message.uitls.PageUtils;

import java.util.Date;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.util.Assert;

@Service
public class ThresholdConfigServiceImpl extends ServiceImpl<ThresholdConfigMapper, ThresholdConfig> implements IThresholdConfigService {

	private static final Logger log = LoggerFactory.getLogger(ThresholdConfigServiceImpl.class);

    @Override
    @Broadcast
    public Object refresh() {
		QueryWrapper<ThresholdConfig> queryWrapper = new QueryWrapper<>();
		queryWrapper.eq("is_valid", 1);
		// Both refresh methods return the same list they place in the cache.
		List<ThresholdConfig> thresholdConfigs = this.list(queryWrapper);
    	ThresholdConfigCache.set(thresholdConfigs);
    	return thresholdConfigs;
	}

	@Override
	public Object refreshNotBroadcast() {
		QueryWrapper<ThresholdConfig> queryWrapper = new QueryWrapper<>();
		queryWrapper.eq("is_valid", 1);
		List<ThresholdConfig> thresholdConfigs = this.list(queryWrapper);
		ThresholdConfigCache.set(thresholdConfigs);
		return thresholdConfigs;
	}

	@Override
	public Result addOrUpdate(ThresholdConfig entity) {
		QueryWrapper<ThresholdConfig> queryWrapper = new QueryWrapper<>();
		queryWrapper.eq("code", entity.getCode());
		// On update, the row's own id is excluded, so keeping its current code is not a clash. On
		// insert, with a null id, any row with that code counts, valid or not.
		queryWrapper.ne(entity.getId() != null, "id", entity.getId());
		Date now = new Date();
		List<ThresholdConfig> thresholdConfigs = this.list(queryWrapper);
		// A clash makes Assert.isTrue throw IllegalArgumentException with this message before
		// anything is written.
		Assert.isTrue(CollectionUtils.isEmpty(thresholdConfigs), "阈值配置编码已存在！");
		ThresholdConfig thresholdConfig = XBeanUtils.copyBeanNoException(entity, ThresholdConfig.class);
		// The update path overwrites isValid, value, memo and modified time, and leaves created
		// time unset.
		if(entity.getId() != null) {
			thresholdConfig.setIsValid(entity.getIsValid());
			thresholdConfig.setValue(entity.getValue());
			thresholdConfig.setMemo(entity.getMemo());
			thresholdConfig.setModifiedTime(now);
			this.updateById(thresholdConfig);
			return Result.ok(thresholdConfig);
		}
		// New rows get a timestamp-based id, and created and modified times share the same now.
		thresholdConfig.setId(IdGenerator.generateTimestampId());
		thresholdConfig.setCreatedTime(now);
		thresholdConfig.setModifiedTime(now);
		this.save(thresholdConfig);
		return Result.ok(thresholdConfig);
	}

	@Override
	public PageUtils queryPage(String code, String memo, QueryPage queryPage) {
		// There is no is_valid condition here, so invalid configs are listed too, most recently
		// modified first.
		IPage<ThresholdConfig> page = this.page(
				queryPage.getPageDTO(),
				new QueryWrapper<ThresholdConfig>()
						.like(StringUtils.isNotBlank(code), "code", code)
						.like( StringUtils.isNotBlank(memo), "memo", memo)
						.orderByDesc("modified_time"));

		return new PageUtils(page);
	}
}
