/*
 * Keeps an in-memory map from transformation rule id to rule text, rebuilt from rows that are
 * valid and unlocked. The map is rebuilt at bean startup, on refreshCache (annotated @Broadcast)
 * and on a fixed schedule, and is read through getRule. Rebuild and read are both synchronized on
 * this bean, so a reader sees either the old map or the new one. find pages rules for the admin
 * side, and deleteById is blocked while subscriptions reference the rule.
 */
package com.calnelor.janus.message.core.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.calnelor.janus.message.common.dto.QueryPage;
import com.calnelor.janus.message.common.dto.admin.TransRuleDTO;
import com.calnelor.janus.message.common.enums.NodeTypeEnum;
import com.calnelor.janus.message.core.annotation.Broadcast;
import com.calnelor.janus.message.core.service.Cacheable;
import com.calnelor.janus.message.core.service.ISubscriptionRuleService;
import com.calnelor.janus.message.core.service.ITransRuleService;
import com.calnelor.janus.message.entity.TransRule;
import com.calnelor.janus.message.mapper.TransRuleMapper;
import com.calnelor.janus.message.uitls.PageUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class TransRuleServiceImpl extends ServiceImpl<TransRuleMapper, TransRule> implements ITransRuleService, InitializingBean, Cacheable {

	private static final Logger log = LoggerFactory.getLogger(TransRuleServiceImpl.class);

	/**
	 * The map is replaced whole on each refresh and never changed in place.
	 */
	private Map<String, String> id2Rule = new HashMap<>();

	@Autowired
	private ISubscriptionRuleService subscriptionRuleService;

	@Override
	@Broadcast
	public void refreshCache() {
		afterPropertiesSet();
	}

	@Override
	@Scheduled(fixedRate = 1200000L * 36L)
	public void refreshCachePeriodically() {
		afterPropertiesSet();
	}

	@Override
	public synchronized void afterPropertiesSet() {
		// The field is assigned only after toMap finishes, so if collecting throws (toMap rejects
		// duplicate keys and null values), the previous map stays in use.
		this.id2Rule = this.queryAllValid().stream().collect(Collectors.toMap(TransRule::getId, TransRule::getRule));
		log.info("Refreshed transformation rules cache");
	}

	@Override
	public List<TransRule> queryAllValid() {
		QueryWrapper<TransRule> queryWrapper = new QueryWrapper<>();
		queryWrapper.eq("is_valid", 1);
		queryWrapper.eq("is_lock", 0);
		return this.baseMapper.selectList(queryWrapper);
	}

	@Override
	public synchronized String getRule(String id) {
		// Returns null for any id not in the last snapshot, including locked or invalid rules.
		return id2Rule.get(id);
	}

	@Override
	public PageUtils find(QueryPage page, TransRuleDTO query) {
		// Id, name and pub code match exactly and the app key matches as a substring, each only
		// when non-blank. There is no validity filter.
		IPage<TransRule> results = this.page(
				page.getPageDTO(),
				new QueryWrapper<TransRule>()
						.eq(StringUtils.isNotBlank(query.getId()), "id", query.getId())
						.eq(StringUtils.isNotBlank(query.getName()), "name", query.getName())
						.like(StringUtils.isNotBlank(query.getPubAppKey()), "pub_app_key", query.getPubAppKey())
						.eq(StringUtils.isNotBlank(query.getPubCode()), "pub_code", query.getPubCode())
						.orderByDesc("created_time"));
		return new PageUtils(results);
	}

	@Override
	@Transactional(rollbackFor = RuntimeException.class)
	public void deleteById(String id) {
		//判断是否被订阅
		int refCount = subscriptionRuleService.findByRefId(NodeTypeEnum.TRANSFORMATION.getCode(), id);
		// A positive count of TRANSFORMATION-type subscription references aborts the delete with a
		// RuntimeException and rolls back.
		if (refCount > 0) {
			throw new RuntimeException("有订阅已经使用此标签，无法删除，请确认");
		}
		baseMapper.deleteById(id);
	}
}
