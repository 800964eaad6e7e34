/*
 * Manages subscription tags, which are rows that link a publisher app key and publish code to a
 * subscriber app key, together with the filter rules attached to them. It also keeps a local tag
 * cache loaded. A per-environment app key is the base key plus "-" and the environment name, and
 * add and queryPage expand one base key over several environments this way. addRule creates a
 * FilterRule for a tag the first time a property rule is added and stores its id on the tag;
 * deleteRule and listRule then reach the rule details through that id. The cache is reloaded at
 * bean start-up, on refreshCache and on a fixed schedule, all through afterPropertiesSet.
 */
package com.calnelor.janus.message.core.service.impl;

import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.calnelor.apollo.utils.JacksonUtil;
import com.calnelor.janus.message.common.dto.QueryPage;
import com.calnelor.janus.message.common.dto.admin.QuerySubTagDto;
import com.calnelor.janus.message.common.dto.admin.SubTagAddDto;
import com.calnelor.janus.message.common.dto.admin.SubscriptionRuleAddDTO;
import com.calnelor.janus.message.common.dto.admin.SubscriptionRuleListDTO;
import com.calnelor.janus.message.common.dto.admin.SubscriptionTagConfigDTO;
import com.calnelor.janus.message.core.annotation.Broadcast;
import com.calnelor.janus.message.core.cache.SubTagLocalCache;
import com.calnelor.janus.message.core.service.Cacheable;
import com.calnelor.janus.message.core.service.IAppTokenService;
import com.calnelor.janus.message.core.service.IFilterRuleDetailService;
import com.calnelor.janus.message.core.service.IFilterRuleService;
import com.calnelor.janus.message.core.service.IPubService;
import com.calnelor.janus.message.core.service.ISubscriptionTagService;
import com.calnelor.janus.message.entity.AppToken;
import com.calnelor.janus.message.entity.FilterRule;
import com.calnelor.janus.message.entity.FilterRuleDetail;
import com.calnelor.janus.message.entity.SubscriptionTag;
import com.calnelor.janus.message.mapper.SubscriptionTagMapper;
import com.calnelor.janus.message.uitls.PageUtils;
import com.calnelor.janus.shooter.core.enums.LogicalOperatorEnum;
import com.calnelor.janus.shooter.core.enums.OperatorEnum;

import java.time.Instant;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Service;

@Service
public class SubscriptionTagServiceImpl extends ServiceImpl<SubscriptionTagMapper, SubscriptionTag> implements
    ISubscriptionTagService, InitializingBean, Cacheable {

  private static final Logger log = LoggerFactory.getLogger(SubscriptionTagServiceImpl.class);

  @Autowired
  private IPubService pubService;

  @Autowired
  private IFilterRuleService filterRuleService;

  @Autowired
  private IFilterRuleDetailService filterRuleDetailService;

  @Autowired
  private IAppTokenService appTokenService;

  /**
   * Injected lazily, so a proxy sits here and the real cache bean is resolved on first use, which
   * happens in afterPropertiesSet.
   */
  @Lazy
  @Autowired
  private SubTagLocalCache subTagLocalCache;

  /**
   * For each env, the pub and sub tokens are looked up by "<base>-<env>" and then keyed by the env
   * each token reports. One tag is inserted per pub code per env, unless the same pub key, sub key
   * and pub code already exist. For example, envs [dev, prod] and two pub codes give at most four
   * new rows.
   */
  @Override
  public void add(SubTagAddDto addDto, List<String> envs) {
    Map<String, AppToken> env2Pub = new HashMap<>();
    Map<String, AppToken> env2Sub = new HashMap<>();
    List<AppToken> pubAppKeys = new ArrayList<>();
    List<AppToken> subAppKeys = new ArrayList<>();
    for (String env : envs) {
      // look up the pub app token of this env
      AppToken appKeyOfPub = appTokenService.findByAppKey(addDto.getPubAppKey() + "-" + env);
      // look up the sub app token of this env
      AppToken appKeyOfSub = appTokenService.findByAppKey(addDto.getSubAppKey() + "-" + env);
      pubAppKeys.add(appKeyOfPub);
      subAppKeys.add(appKeyOfSub);
    }

    // One entry is added per env, so these lists are empty only when envs is empty.
    if (CollectionUtils.isEmpty(pubAppKeys) || CollectionUtils.isEmpty(subAppKeys)) {
      throw new IllegalArgumentException("appKey没有找到");
    }

    for (AppToken pub : pubAppKeys) {
      env2Pub.put(pub.getEnv(), pub);
    }

    // A size mismatch means two tokens report the same env, and the later one has replaced the
    // earlier in the map. This is only logged, not rejected.
    if (env2Pub.size() != pubAppKeys.size()) {
      log.error("pub add tag [{}],[{}]", JSONObject.toJSONString(env2Pub),
          JSONObject.toJSONString(pubAppKeys));
    }

    for (AppToken sub : subAppKeys) {
      env2Sub.put(sub.getEnv(), sub);
    }

    if (env2Sub.size() != subAppKeys.size()) {
      log.error("sub add tag [{}],[{}]", JSONObject.toJSONString(env2Sub),
          JSONObject.toJSONString(subAppKeys));
    }

    Map<String, AppToken> finalEnv2Pub = env2Pub;
    Map<String, AppToken> finalEnv2Sub = env2Sub;
    // Only envs seen on the pub side are walked. An env that has a pub token but no sub token
    // stops the whole call with an exception.
    env2Pub.keySet().forEach(env -> {
      AppToken pubAppKey = finalEnv2Pub.get(env);
      AppToken subAppKey = finalEnv2Sub.get(env);
      if (pubAppKey == null || subAppKey == null) {
        throw new IllegalArgumentException(env + "环境未找appKey");
      }
      addDto.getPubCodes().forEach(pubCode -> {
        // check exists
        SubscriptionTag db = findByAppKeyAndSubAppKeyAndPubCode(pubAppKey.getAppKey(),
            subAppKey.getAppKey(), pubCode);
        // Existing triples are left as they are, including their lock flag, so repeating the call
        // adds only the missing rows.
        if (db == null) {
          SubscriptionTag subscriptionTag = new SubscriptionTag();
          subscriptionTag.setPubCode(pubCode);
          subscriptionTag.setPubAppKey(pubAppKey.getAppKey());
          subscriptionTag.setSubAppKey(subAppKey.getAppKey());
          subscriptionTag.setIsValid(1);
          // Enabled tags are stored unlocked (0) and disabled ones locked (1). findAllValid and
          // the lookups below match only is_lock 0.
          subscriptionTag.setIsLock(addDto.isEnable() ? 0 : 1);
          subscriptionTag.setCreatedTime(Instant.now());
          baseMapper.insert(subscriptionTag);
        }
      });
    });
  }

  @Override
  public List<SubscriptionTag> findBySubId(String subId, Integer isValid) {
    return list(new QueryWrapper<SubscriptionTag>().eq("sub_id", subId)
        .eq("is_valid", isValid));
  }

  @Override
  public List<SubscriptionTag> findAllValid() {
    return list(new QueryWrapper<SubscriptionTag>().eq("is_lock", 0).eq("is_valid", 1));
  }

  @Override
  public List<SubscriptionTag> findByPubCode(String pubCode, Integer isValid, Integer isLock) {
    // Matches only unlocked rows with the given validity.
    return list(new QueryWrapper<SubscriptionTag>().eq("pub_code", pubCode).eq("is_lock", 0)
        .eq("is_valid", isValid));
  }

  @Override
  public List<SubscriptionTag> findBySubId(String subId, Integer isValid, Integer isLock) {
    // Matches only unlocked rows for this sub id with the given validity.
    return list(new QueryWrapper<SubscriptionTag>().eq("sub_id", subId).eq("is_lock", 0)
        .eq("is_valid", isValid));
  }

  @Override
  public Set<String> distinctAppKey() {
    // The set collapses tags that share a subscriber key, so each unlocked, valid subscriber key
    // appears once.
    List<SubscriptionTag> tagList = findAllValid();
    Set<String> appKeysOfSub = new HashSet<>();
    for (SubscriptionTag tag : tagList) {
      appKeysOfSub.add(tag.getSubAppKey());
    }
    return appKeysOfSub;
  }

  @Override
  public PageUtils queryPage(QueryPage queryPage, QuerySubTagDto query, List<String> envs) {
    List<String> pubAppKeys = new ArrayList<>();
    List<String> subAppKeys = new ArrayList<>();
    if (StringUtils.isNotBlank(query.getEnv())) {
      if (StringUtils.isNotBlank(query.getPubAppKey())) {
        pubAppKeys.add(query.getPubAppKey() + "-" + query.getEnv());
      }
      if (StringUtils.isNotBlank(query.getSubAppKey())) {
        subAppKeys.add(query.getSubAppKey() + "-" + query.getEnv());
      }
    } else {
      for (String env : envs) {
        if (StringUtils.isNotBlank(query.getPubAppKey())) {
          pubAppKeys.add(query.getPubAppKey() + "-" + env);
        }
        if (StringUtils.isNotBlank(query.getSubAppKey())) {
          subAppKeys.add(query.getSubAppKey() + "-" + env);
        }

      }
    }
    // Each IN filter is applied only when its base key is given, and pub code is a substring
    // match. Only valid rows are returned, newest id first.
    IPage<SubscriptionTag> page = this.page(queryPage.getPageDTO(),
        new QueryWrapper<SubscriptionTag>()
            .in(StringUtils.isNotBlank(query.getSubAppKey()), "sub_app_key", subAppKeys)
            .in(StringUtils.isNotBlank(query.getPubAppKey()), "pub_app_key", pubAppKeys)
            .like(StringUtils.isNotBlank(query.getPubCode()), "pub_code", query.getPubCode())
            .orderByDesc("id")
            .eq("is_valid", 1)

    );
    return new PageUtils(page);
  }

  @Override
  public void addRule(SubscriptionRuleAddDTO subscriptionRuleAddDTO) {
    // The tag is found by its full pub code, pub key and sub key triple.
    SubscriptionTag subscriptionTag = this.getOne(
        new QueryWrapper<SubscriptionTag>().eq("pub_code", subscriptionRuleAddDTO.getPubCode())
            .eq("pub_app_key", subscriptionRuleAddDTO.getPubAppKey())
            .eq("sub_app_key", subscriptionRuleAddDTO.getSubAppKey())
    );
    // A new FilterRule is made when the tag is missing, or when it exists but has no rule yet. Its
    // name is "pubAppKey-pubCode-subAppKey".
    if (Objects.isNull(subscriptionTag) || StringUtils.isEmpty(subscriptionTag.getFilterRuleId())) {
      if (Objects.isNull(subscriptionTag)) {
        subscriptionTag = new SubscriptionTag();
        subscriptionTag.setPubCode(subscriptionRuleAddDTO.getPubCode());
        subscriptionTag.setPubAppKey(subscriptionRuleAddDTO.getPubAppKey());
        subscriptionTag.setSubAppKey(subscriptionRuleAddDTO.getSubAppKey());
      }

      FilterRule filterRule = new FilterRule();
      filterRule.setName(
              subscriptionRuleAddDTO.getPubAppKey() + "-" +
              subscriptionRuleAddDTO.getPubCode() + "-" +
              subscriptionRuleAddDTO.getSubAppKey()
      );
      // The rule must be saved first, because the id stored on the tag comes from this save.
      filterRuleService.saveOrUpdate(filterRule);

      subscriptionTag.setFilterRuleId(filterRule.getId());

      // A tag created or linked here is always stored valid and unlocked.
      subscriptionTag.setIsValid(1);
      subscriptionTag.setIsLock(0);
      // inserts a new tag, updates an existing one that had no filter rule yet
      saveOrUpdate(subscriptionTag);
    }

    // The same property name, type and value is not added twice under one rule.
    FilterRuleDetail db = filterRuleDetailService.findPropRuleByProp(subscriptionTag.getFilterRuleId(),
        subscriptionRuleAddDTO.getPropName(), subscriptionRuleAddDTO.getPropType(), subscriptionRuleAddDTO.getPropVal()
    );
    if (db == null) {
      // The new detail is a top-level (pid "0") OR'd equality test of the property against the
      // value.
      FilterRuleDetail filterRuleDetail = new FilterRuleDetail();
      filterRuleDetail.setFilterRuleId(subscriptionTag.getFilterRuleId());
      filterRuleDetail.setFilterContentType(0);
      filterRuleDetail.setPid("0");
      filterRuleDetail.setLogicalOperators(LogicalOperatorEnum.OR.getCode());
      filterRuleDetail.setOperator(OperatorEnum.EQ.getCode());
      filterRuleDetail.setAttrName(subscriptionRuleAddDTO.getPropName());
      filterRuleDetail.setAttrType(subscriptionRuleAddDTO.getPropType());
      filterRuleDetail.setAttrVal(subscriptionRuleAddDTO.getPropVal());
      filterRuleDetail.setSortNum(1);
      filterRuleDetailService.save(filterRuleDetail);
    }


  }

  @Override
  public void deleteRule(SubscriptionRuleAddDTO subscriptionRuleAddDTO) {
    SubscriptionTag subscriptionTag = this.getOne(
        new QueryWrapper<SubscriptionTag>().eq("pub_code", subscriptionRuleAddDTO.getPubCode())
            .eq("pub_app_key", subscriptionRuleAddDTO.getPubAppKey())
            .eq("sub_app_key", subscriptionRuleAddDTO.getSubAppKey())
    );
    // When no tag matches, the request is only logged and nothing is deleted.
    if (Objects.isNull(subscriptionTag)) {
      log.warn("delete sub rule can not found subscriptionTag request param [{}]",
          JacksonUtil.getInstance().toJson(subscriptionRuleAddDTO)
      );
      return;
    }
    filterRuleDetailService.deletePropRule(subscriptionTag.getFilterRuleId(),
        subscriptionRuleAddDTO.getPropName(), subscriptionRuleAddDTO.getPropType(),
        subscriptionRuleAddDTO.getPropVal()
    );
  }

  @Override
  public List<SubscriptionRuleListDTO> listRule(String subAppKey) {
    List<SubscriptionTag> subscriptionTags = list(
        new QueryWrapper<SubscriptionTag>().eq("sub_app_key", subAppKey));
    List<SubscriptionRuleListDTO> subscriptionRuleListDTOS = new ArrayList<>();
    if (CollectionUtils.isNotEmpty(subscriptionTags)) {
      List<String> filterRuleIds = subscriptionTags.stream().map(SubscriptionTag::getFilterRuleId)
          .collect(Collectors.toList());
      List<FilterRuleDetail> propRules = filterRuleDetailService.findPropRule(filterRuleIds);
      Map<String, List<FilterRuleDetail>> ruleId2Details = propRules.stream()
          .collect(Collectors.groupingBy(FilterRuleDetail::getFilterRuleId));
      for (SubscriptionTag tag : subscriptionTags) {
        if (StringUtils.isNotEmpty(tag.getFilterRuleId())) {
          List<FilterRuleDetail> ruleDetails = ruleId2Details.get(tag.getFilterRuleId());
          if (ruleDetails == null) {
            continue;
          }
          for (FilterRuleDetail ruleDetail : ruleDetails) {
            SubscriptionRuleListDTO ruleListDTO = new SubscriptionRuleListDTO();
            ruleListDTO.setPubAppKey(tag.getPubAppKey());
            ruleListDTO.setPubCode(tag.getPubCode());
            ruleListDTO.setPropName(ruleDetail.getAttrName());
            ruleListDTO.setPropType(ruleDetail.getAttrType());
            ruleListDTO.setPropVal(ruleDetail.getAttrVal());
            ruleListDTO.setSubAppKey(tag.getSubAppKey());
            subscriptionRuleListDTOS.add(ruleListDTO);
          }
        }

      }
    }
    return subscriptionRuleListDTOS;
  }

  @Override
  public List<SubscriptionTag> findBySubAppKeys(List<String> appKeys) {
    return list(new QueryWrapper<SubscriptionTag>().in("sub_app_key", appKeys));
  }

  @Override
  public SubscriptionTag findByAppKeyAndSubAppKeyAndPubCode(String pubAppKey,
      String subAppKey, String pubCode) {
    // add uses this as its existence check, with the same three columns.
    return getOne(new QueryWrapper<SubscriptionTag>()
        .eq("pub_app_key", pubAppKey)
        .eq("pub_code", pubCode)
        .eq("sub_app_key", subAppKey));
  }

  @Override
  public void deleteById(String id) {
    baseMapper.deleteById(id);
  }

  @Override
  public void subConfig(SubscriptionTagConfigDTO tagConfigDTO) {
    // Only the three delay fields are overwritten, and the rest of the stored row is written back
    // unchanged.
    SubscriptionTag subscriptionTag = baseMapper.selectById(tagConfigDTO.getId());
    subscriptionTag.setDelayMsg(tagConfigDTO.getDelayMsg());
    subscriptionTag.setDelayPeriod(tagConfigDTO.getDelayPeriod());
    subscriptionTag.setDelayUnit(tagConfigDTO.getDelayUnit());
    baseMapper.updateById(subscriptionTag);
  }

  @Override
  public List<SubscriptionTag> findByAppKeyAndPubCode(String appKey, String pubCode) {
    return list(new QueryWrapper<SubscriptionTag>().eq("pub_app_key", appKey).eq("pub_code", pubCode));
  }

  /**
   * Synchronized, so a start-up load, a refreshCache call and a scheduled run on this bean are
   * serialized rather than reloading the cache at the same time.
   */
  @Override
  public synchronized void afterPropertiesSet() {
    subTagLocalCache.initAll();
    log.info("Refreshed SubscriptionTag cache");
  }

  @Override
  @Broadcast
  public void refreshCache() {
    afterPropertiesSet();
  }

  @Override
  @Scheduled(fixedRate = 720 * 60 * 1000)
  public void refreshCachePeriodically() {
    afterPropertiesSet();
  }
}
