/*
 * Manages publication records (Pub rows) through MyBatis-Plus and builds a rate limiter per active
 * publication when the bean starts. Queries and updates mostly match only rows with is_valid = 1.
 * Backup MQ cluster switching works at two levels: a global system parameter and a per-publication
 * flag. Each switch writes history rows that record the cluster, topic and MQ type in use. These
 * update methods change only the database, so refreshBackupMqEnabled has to be called afterwards
 * to reload the two local caches.
 */
package com.calnelor.janus.message.core.service.impl;

import com.baomidou.mybatisplus.core.conditions.Wrapper;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.UpdateWrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.calnelor.janus.message.common.config.ApplicationProperties;
import com.calnelor.janus.message.common.dto.QueryPage;
import com.calnelor.janus.message.common.dto.admin.EnablePubBackUpMqClusterDto;
import com.calnelor.janus.message.common.dto.admin.PubAddDTO;
import com.calnelor.janus.message.common.dto.admin.QueryPubDto;
import com.calnelor.janus.message.common.utils.XBeanUtils;
import com.calnelor.janus.message.common.utils.id.IdGenerator;
import com.calnelor.janus.message.core.annotation.Broadcast;
import com.calnelor.janus.message.core.cache.PubLocalCache;
import com.calnelor.janus.message.core.cache.PubMqClusterTopicHistoryCache;
import com.calnelor.janus.message.core.service.IAppTokenService;
import com.calnelor.janus.message.core.service.IPubService;
import com.calnelor.janus.message.core.service.IRateLimitService;
import com.calnelor.janus.message.entity.AppToken;
import com.calnelor.janus.message.entity.Pub;
import com.calnelor.janus.message.entity.PubMqClusterTopicHistory;
import com.calnelor.janus.message.entity.SystemParam;
import com.calnelor.janus.message.mapper.PubMapper;
import com.calnelor.janus.message.uitls.PageUtils;

import java.time.Instant;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class PubServiceImpl extends ServiceImpl<PubMapper, Pub> implements IPubService, InitializingBean {

    private static final Logger log = LoggerFactory.getLogger(PubServiceImpl.class);

    /**
     * Passed to the rate limit service with the pubCode when each limiter is created.
     */
    public static final String RATE_LIMIT_PREFIX_PUB = "pub";

    /**
     * Resolved in the constructor by the bean name set in configuration rather than injected by
     * type, so that name decides which implementation is used.
     */
    private final IRateLimitService rateLimitService;

    @Resource
    private ApplicationProperties applicationProperties;

    @Autowired
    private IAppTokenService appTokenService;

    @Autowired
    private PubMapper pubMapper;

    @Autowired
    private PubMqClusterTopicHistoryCache pubMqClusterTopicHistoryCache;

    @Autowired
    private PubLocalCache pubLocalCache;

    public PubServiceImpl(ApplicationProperties applicationProperties,
                          ApplicationContext applicationContext) {
        // Spring throws here, and startup fails, when no bean with the configured name exists or
        // that bean is not an IRateLimitService.
        this.rateLimitService = applicationContext.getBean(applicationProperties.getRateLimit().getName(),
                IRateLimitService.class);
    }

    @Override
    public void afterPropertiesSet() {
        // Runs after all fields are injected, so findAllValid can already query the database.
        createAllRateLimiters();
    }

    private void createAllRateLimiters() {
        List<Pub> all = findAllValid();
        if (CollectionUtils.isEmpty(all)) {
            return;
        }
        // Only unlocked, valid publications get a limiter here, each with its stored
        // permitsPerSecond.
        all.forEach(pub -> rateLimitService.create(RATE_LIMIT_PREFIX_PUB, pub.getPubCode(), pub.getPermitsPerSecond()));
    }

    @Override
    public boolean save(Pub domain) {
        // A null rate falls back to the configured default, e.g. null with a configured 50 stores
        // 50, while an explicit 0 is kept as 0.
        long permitsPerSecond = domain.getPermitsPerSecond() != null ? domain.getPermitsPerSecond() :
                applicationProperties.getRateLimit().getPermitsPerSecond();
        domain.setPermitsPerSecond(permitsPerSecond);
        return super.save(domain);
    }

    @Override
    public boolean updateById(Pub domain) {
        return super.updateById(domain);
    }

    @Override
    public PageUtils queryPage(QueryPage queryPage, QueryPubDto query, List<String> envs) {
        // app_key values are stored as appKey-env. With env "dev" and appKey "order" the only
        // candidate is "order-dev". Without env, one candidate is built per entry in envs, e.g.
        // ["dev","prod"] gives "order-dev" and "order-prod".
        List<String> pubAppKeys = new ArrayList<>();
        if (StringUtils.isNotBlank(query.getEnv())) {
            if (StringUtils.isNotBlank(query.getAppKey())) {
                pubAppKeys.add(query.getAppKey() + "-" + query.getEnv());
            }
        } else {
            for (String env : envs) {
                if (StringUtils.isNotBlank(query.getAppKey())) {
                    pubAppKeys.add(query.getAppKey() + "-" + env);
                }
            }
        }

        // Each condition applies only when its field is non-blank, so the in clause, and with it
        // an empty pubAppKeys list, is skipped when appKey is blank. pubCode is a substring match;
        // the other filters are exact.
        IPage<Pub> page = super.page(queryPage.getPageDTO(), new QueryWrapper<Pub>()
                .eq(StringUtils.isNotBlank(query.getEnv()), "env", query.getEnv())
                .in(StringUtils.isNotBlank(query.getAppKey()), "app_key", pubAppKeys)
                .like(StringUtils.isNotBlank(query.getPubCode()), "pub_code", query.getPubCode())
                .eq(StringUtils.isNotBlank(query.getTopicName()), "topic_name", query.getTopicName())
                .eq(StringUtils.isNotBlank(query.getBackupMqClusterEnabled()), "backup_mq_cluster_enabled", query.getBackupMqClusterEnabled())
                .orderByDesc("created_time")
                .eq("is_valid", 1)
        );
        return new PageUtils(page);
    }

    @Override
    public boolean has(String appKey, String pubCode) {
        // True when at least one valid row matches; locked rows count as existing.
        return super.count(new QueryWrapper<Pub>()
                .eq("app_key", appKey)
                .eq("pub_code", pubCode)
                .eq("is_valid", 1)) >
                0;
    }

    @Override
    public Pub getByAppKeyAndCode(String appKey, String code) {
        // The single-argument MyBatis-Plus getOne throws when more than one row matches and
        // returns null when none does.
        return super.getOne(new QueryWrapper<Pub>()
                .eq("app_key", appKey)
                .eq("pub_code", code)
                .eq("is_valid", 1));
    }

    @Override
    public void enable(String appKey, String pubCode, Integer isLock) {
        // Checking first makes an unknown appKey/pubCode pair raise IllegalArgumentException
        // instead of quietly updating zero rows.
        boolean has = has(appKey, pubCode);
        if (!has) {
            throw new IllegalArgumentException("业务类型CODE不存在");
        }
        // isLock is stored as given; findAllValid treats only 0 as unlocked.
        super.update(new UpdateWrapper<Pub>().set("is_lock", isLock)
                .eq("app_key", appKey)
                .eq("pub_code", pubCode)
                .eq("is_valid", 1));
    }

    @Override
    public List<Pub> findAllValid() {
        return super.list(new QueryWrapper<Pub>().eq("is_lock", 0).eq("is_valid", 1));
    }

    @Override
    public List<Pub> findByCode(String pubCode) {
        return super.list(new QueryWrapper<Pub>().eq("pub_code", pubCode).eq("is_valid", 1));
    }

    @Override
    public List<Pub> findByAppKey(String appKey) {
        return super.list(new QueryWrapper<Pub>().eq("app_key", appKey).eq("is_valid", 1));
    }

    @Override
    public String addJanusAuthApi(PubAddDTO addDTO, String janusMessageId) {
        // Duplicates are detected by pubCode across all app keys and envs. A duplicate returns an
        // error message, while success returns an empty string.
        List<Pub> pubsOfDb = findByCode(addDTO.getPubCode());
        if (CollectionUtils.isNotEmpty(pubsOfDb)) {
            log.error("janusMessageId已存在[{}]", janusMessageId);
            return "pubCode已存在";
        }

        // One Pub row is inserted for each matching app token, taking that token's env and appKey,
        // so one request can create several rows.
        List<AppToken> dbs = appTokenService.findByRightLikeAppKey(addDTO.getAppKey());
        if (CollectionUtils.isNotEmpty(dbs)) {
            for (AppToken appToken : dbs) {
                Pub pub = XBeanUtils.copyBeanNoException(addDTO, Pub.class);
                pub.setEnv(appToken.getEnv());
                pub.setAppKey(appToken.getAppKey());
                pub.setPubCode(addDTO.getPubCode().trim());
                pub.setMessageStruct(addDTO.getRequestBodyExample());
                pub.setDescription(addDTO.getDescription());
                // New rows start locked with a fixed 100 permits. They bypass save(), so the
                // configured default rate is not applied. They are also left out of findAllValid
                // until enable sets is_lock to 0.
                pub.setIsLock(1);
                pub.setPermitsPerSecond(100L);

                getBaseMapper().insert(pub);
            }
        } else {
            log.error("janusMessageId的appKey不存在[{}]", addDTO.getAppKey());
        }

        // The empty string is also returned when no app token matched; that case is only logged.
        return "";
    }

    @Override
    public void insertPubMqClusterTopicHistory(PubMqClusterTopicHistory pubHistory) {
        pubMapper.insertPubMqClusterTopicHistory(pubHistory);
    }

    @Override
    public Boolean isBackupMqClusterCodeEnabled() {
        // Returns TRUE if any row with this parameter name has value "1". No rows, or no "1" among
        // them, gives FALSE.
        List<SystemParam> systemParams = pubMapper.querySystemParamByParamName("backupMqClusterCodeEnabled");
        if (CollectionUtils.isEmpty(systemParams)) {
            return Boolean.FALSE;
        }

        for (SystemParam systemParam : systemParams) {
            if (StringUtils.isNotBlank(systemParam.getParamValue()) && "1".equals(systemParam.getParamValue())) {
                return Boolean.TRUE;
            }
        }

        return Boolean.FALSE;
    }

    /**
     * The parameter update and the history inserts commit or roll back together.
     */
    @Override
    @Transactional
    public boolean updateBackupMqEnabled(String enabled) {
        String paramValue = "0";
        // Only a case-insensitive "true" gives "1"; null, blank or any other text such as "yes"
        // gives "0".
        if (StringUtils.isNotBlank(enabled) && "true".equalsIgnoreCase(enabled)) {
            paramValue = "1";
        }

        pubMapper.updateSystemParamByParamName("backupMqClusterCodeEnabled", paramValue);

        Boolean isEnabled = "1".equals(paramValue);

        // Selects every publication with a backup topic and cluster, with no filter on is_valid or
        // on the per-publication flag.
        QueryWrapper queryWrapper = new QueryWrapper<>();
        queryWrapper.isNotNull("topic_name_b");
        queryWrapper.isNotNull("mq_cluster_code_b");
        List<Pub> pubs = super.list(queryWrapper);

        if (CollectionUtils.isNotEmpty(pubs)) {
            List<PubMqClusterTopicHistory> pubHistorys = new ArrayList<>();
            for (Pub pub : pubs) {
                // On enabling, the history row keeps the primary cluster, topic and type copied
                // from the Pub. On disabling, those fields are replaced with the B values. A
                // publication missing any of the three chosen values gets no history row.
                if (isEnabled) {
                    if (StringUtils.isNotBlank(pub.getMqClusterCode()) && StringUtils.isNotBlank(pub.getTopicName())
                            && StringUtils.isNotBlank(pub.getMqType())) {

                        PubMqClusterTopicHistory pubHistory = XBeanUtils.copyBeanNoException(pub, PubMqClusterTopicHistory.class);
                        // Replaces the id copied from the Pub so each history row gets its own
                        // timestamp-based key.
                        pubHistory.setId(String.valueOf(IdGenerator.generateTimestampId()));
                        pubHistorys.add(pubHistory);
                    }
                } else {
                    if (StringUtils.isNotBlank(pub.getMqClusterCodeB()) && StringUtils.isNotBlank(pub.getTopicNameB())
                            && StringUtils.isNotBlank(pub.getMqTypeB())) {

                        PubMqClusterTopicHistory pubHistory = XBeanUtils.copyBeanNoException(pub, PubMqClusterTopicHistory.class);
                        pubHistory.setId(String.valueOf(IdGenerator.generateTimestampId()));
                        pubHistory.setMqClusterCode(pub.getMqClusterCodeB());
                        pubHistory.setTopicName(pub.getTopicNameB());
                        pubHistory.setMqType(pub.getMqTypeB());
                        pubHistorys.add(pubHistory);
                    }
                }
            }

            // The batch insert is called only with a non-empty list.
            if (CollectionUtils.isNotEmpty(pubHistorys)) {
                pubMapper.insertPubMqClusterTopicHistorys(pubHistorys);
            }
        }

        return isEnabled;
    }

    /**
     * The publication updates and the history inserts commit or roll back together.
     */
    @Override
    @Transactional
    public boolean updateBackupMqEnabled(EnablePubBackUpMqClusterDto enablePubBackUpMqClusterDto) {
        Instant now = Instant.now();
        boolean isEnabled = enablePubBackUpMqClusterDto.getEnabled();
        // Selects publications currently in the opposite state: enabling picks rows with "0" and
        // disabling picks rows with "1". Publications already in the requested state are left
        // untouched, and a repeated call writes no second history.
        String backupMqClusterEnabled = isEnabled ? "0" : "1";

        // appKey and pubCode are substring matches, skipped when blank. The four non-null checks
        // mean every selected publication has both a primary and a backup cluster and topic.
        QueryWrapper queryWrapper = new QueryWrapper<>()
                .like(StringUtils.isNotBlank(enablePubBackUpMqClusterDto.getAppKey()),
                        "app_key", enablePubBackUpMqClusterDto.getAppKey())
                .like(StringUtils.isNotBlank(enablePubBackUpMqClusterDto.getPubCode()),
                        "pub_code", enablePubBackUpMqClusterDto.getPubCode())
                .eq("backup_mq_cluster_enabled", backupMqClusterEnabled)
                .isNotNull("mq_cluster_code")
                .isNotNull("topic_name")
                .isNotNull("mq_cluster_code_b")
                .isNotNull("topic_name_b")
                .orderByDesc("created_time")
                .eq("is_valid", 1);

        List<Pub> pubs = super.list(queryWrapper);

        if (CollectionUtils.isNotEmpty(pubs)) {
            List<PubMqClusterTopicHistory> pubHistorys = new ArrayList<>();
            for (Pub pub : pubs) {
                PubMqClusterTopicHistory pubHistory = XBeanUtils.copyBeanNoException(pub, PubMqClusterTopicHistory.class);

                // As in the global switch, enabling records the primary values and disabling
                // records the B values.
                if (isEnabled) {
                    pubHistory.setId(String.valueOf(IdGenerator.generateTimestampId()));
                    pubHistorys.add(pubHistory);
                } else {
                    pubHistory.setId(String.valueOf(IdGenerator.generateTimestampId()));
                    pubHistory.setMqClusterCode(pub.getMqClusterCodeB());
                    pubHistory.setTopicName(pub.getTopicNameB());
                    pubHistory.setMqType(pub.getMqTypeB());
                    pubHistorys.add(pubHistory);
                }
                // The new flag and modification time are set in memory and written by
                // updateBatchById in the same transaction as the history rows.
                pub.setBackupMqClusterEnabled(isEnabled ? "1" : "0");
                pub.setModifiedTime(now);
            }

            super.updateBatchById(pubs);

            if (CollectionUtils.isNotEmpty(pubHistorys)) {
                pubMapper.insertPubMqClusterTopicHistorys(pubHistorys);
            }
        }

        // Reports whether any publication was switched, not the new state; false means nothing
        // matched.
        return CollectionUtils.isNotEmpty(pubs);
    }

    @Override
    @Broadcast
    public void refreshBackupMqEnabled() {
        // Reinitialises the publication cache first, then the cluster-topic history cache.
        pubLocalCache.initAll();
        pubMqClusterTopicHistoryCache.initAll();
    }

    @Override
    public List<PubMqClusterTopicHistory> findPubMqClusterTopicPrimarys() {
        return pubMapper.findPubMqClusterTopicPrimarys();
    }

    @Override
    public List<PubMqClusterTopicHistory> findPubMqClusterTopicBackups() {
        return pubMapper.findPubMqClusterTopicBackups();
    }

    @Override
    public List<PubMqClusterTopicHistory> findPubMqClusterTopicHistorys() {
        return pubMapper.findPubMqClusterTopicHistorys();
    }
}
