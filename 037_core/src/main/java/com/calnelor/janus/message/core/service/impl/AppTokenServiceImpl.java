/*
 * Keeps per-app rate limiters in step with the app token table and answers lookups on that table.
 * At startup, on a broadcast refresh and once an hour, afterPropertiesSet reloads every valid,
 * unlocked token and creates two limiters per app key. These go through the IRateLimitService bean
 * named in ApplicationProperties: one under the appSub prefix at a fixed 3 permits, and one under
 * the appToken prefix at the app's own rate. Every query method filters on is_valid = 1, and some
 * upper-case the key first.
 */
package com.calnelor.janus.message.core.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.calnelor.janus.message.common.config.ApplicationProperties;
import com.calnelor.janus.message.common.dto.QueryPage;
import com.calnelor.janus.message.common.dto.admin.QueryAppDto;
import com.calnelor.janus.message.common.enums.AppTypeEnum;
import com.calnelor.janus.message.core.annotation.Broadcast;
import com.calnelor.janus.message.core.service.Cacheable;
import com.calnelor.janus.message.core.service.IAppTokenService;
import com.calnelor.janus.message.core.service.IRateLimitService;
import com.calnelor.janus.message.entity.AppToken;
import com.calnelor.janus.message.mapper.AppTokenMapper;
import com.calnelor.janus.message.uitls.PageUtils;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.context.ApplicationContext;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Service;

@Service
public class AppTokenServiceImpl extends ServiceImpl<AppTokenMapper, AppToken> implements IAppTokenService, InitializingBean, Cacheable {

    private static final Logger log = LoggerFactory.getLogger(AppTokenServiceImpl.class);
    public static final String RATE_LIMIT_PREFIX_APP_TOKEN = "appToken";

    public static final String RATE_LIMIT_PREFIX_SUB= "appSub";

    public static final Integer APP_SUB_RATE = 3;

    private final IRateLimitService rateLimitService;

    @Resource
    private ApplicationProperties applicationProperties;

    /**
     * The limiter bean is looked up by the name configured under rateLimit, so the settings decide
     * which IRateLimitService implementation is used. The applicationProperties field is injected
     * separately for later use.
     */
    public AppTokenServiceImpl(ApplicationProperties applicationProperties, ApplicationContext applicationContext) {
        this.rateLimitService = applicationContext.getBean(applicationProperties.getRateLimit().getName(), IRateLimitService.class);
    }

    @Override
    @Broadcast
    public void refreshCache() {

        this.afterPropertiesSet();
    }

    /**
     * 1000 * 60 * 60 = 3,600,000 ms, so limiters are rebuilt once an hour.
     */
    @Scheduled(fixedRate = 1000 * 60 * 60)
    @Override
    public void refreshCachePeriodically() {
        this.afterPropertiesSet();
    }

    /**
     * Synchronized so that the startup, broadcast and scheduled rebuilds on this instance run one
     * at a time.
     */
    @Override
    public synchronized void afterPropertiesSet() {

        createAllRateLimiters();
    }

    @Override
    public void createAllRateLimiters() {
        List<AppToken> all = findAllValid();
        // An empty or null result returns early and creates no limiters.
        if (CollectionUtils.isEmpty(all)) {
            return;
        }
        all.forEach(appToken -> {
            // Every valid key gets the appSub limiter at APP_SUB_RATE, whatever its own rate is.
            rateLimitService.create(RATE_LIMIT_PREFIX_SUB, appToken.getAppKey(), APP_SUB_RATE);
            // A null or zero rate is replaced by the configured default and written back with
            // updateById, so later runs read it straight from the row. For example, a row holding
            // 0 with a default of 100 gets a limiter of 100 and is stored as 100.
            if(appToken.getPermitsPerSecond() == null || appToken.getPermitsPerSecond() == 0){
                appToken.setPermitsPerSecond(applicationProperties.getRateLimit().getPermitsPerSecond());
                rateLimitService.create(RATE_LIMIT_PREFIX_APP_TOKEN, appToken.getAppKey(), appToken.getPermitsPerSecond());
                super.updateById(appToken);
            }else {
                rateLimitService.create(RATE_LIMIT_PREFIX_APP_TOKEN, appToken.getAppKey(), appToken.getPermitsPerSecond());
            }
        });
    }

    @Override
    public boolean hasAppKey(String appKey) {
        // The argument is upper-cased before matching, so a lower-case key finds the same row; a
        // null argument throws NullPointerException.
        appKey = appKey.toUpperCase();
        return this.count(new QueryWrapper<AppToken>().eq("app_key", appKey).eq("is_valid", 1)) > 0;
    }

    @Override
    public List<AppToken> findAllValid() {
        return this.list(new QueryWrapper<AppToken>().eq("is_lock", 0).eq("is_valid", 1));
    }

    @Override
    public List<AppToken> findAllValidAndExistSubscription() {
        // The EXISTS subquery keeps only apps with at least one t_subscription_tag row whose
        // pub_app_key equals this row's app_key.
        return this.list(new QueryWrapper<AppToken>().eq("is_lock", 0).eq("is_valid", 1).exists("select distinct( sub.pub_app_key) from `t_subscription_tag` sub where sub.`pub_app_key` =  app_key"));
    }


    @Override
    public PageUtils queryPage(QueryPage queryPage, QueryAppDto query) {
        // Each filter is applied only when its argument is non-blank or non-empty. Env uses IN,
        // the other filters use LIKE, and results are newest first.
        IPage<AppToken> page = this.page(queryPage.getPageDTO(), new QueryWrapper<AppToken>()
                .in(org.apache.commons.collections.CollectionUtils.isNotEmpty(query.getEnvList()), "env", query.getEnvList())
                .like(StringUtils.isNotBlank(query.getAppKey()), "app_key", query.getAppKey())
                .like(StringUtils.isNotBlank(query.getRemark()), "remark", query.getRemark())
                .like(StringUtils.isNotBlank(query.getCreator()), "creator", query.getCreator())
                .orderByDesc("created_time")
                .eq("is_valid", 1)
        );

        return new PageUtils(page);
    }

    @Override
    public AppToken findByAppKey(String appKey) {
        // Returns null when no valid row matches the upper-cased key.
        return this.getOne(new QueryWrapper<AppToken>().eq("app_key", appKey.toUpperCase()).eq("is_valid", 1));
    }

    @Override
    public List<AppToken> findByRightLikeAppKey(String appKey) {
        // Prefix match (app_key LIKE 'value%'); unlike findByAppKey, the argument is not
        // upper-cased.
        return this.list(new QueryWrapper<AppToken>().likeRight("app_key", appKey).eq("is_valid", 1));
    }

    @Override
    public List<AppToken> findByAppKeys(List<String> appKeys) {
        return this.list(new QueryWrapper<AppToken>().in("app_key", appKeys).eq("is_valid", 1));
    }

    @Override
    public Map<String,AppToken> findMapByAppKeys(List<String> appKeys){
        List<AppToken> appTokens=findByAppKeys(appKeys);
        // Keys are the app keys as stored, and Collectors.toMap throws IllegalStateException if
        // two returned rows share one.
        Map<String,AppToken> appKey2App=appTokens.stream().collect(Collectors.toMap(AppToken::getAppKey,a->a));
        return appKey2App;
    }

    @Override
    public List<AppToken> getChannelApps(){
        // Selects valid apps whose app_type is one of the keys of AppTypeEnum.channels().
        return this.list(new QueryWrapper<AppToken>().in("app_type", AppTypeEnum.channels().keySet()).eq("is_valid", 1));
    }
}
