/*
 * Offers GET endpoints that drop or reload one pub entry in the local pub cache, and one that
 * rebuilds every local cache along with the MQ producers and consumers. The single-entry endpoints
 * look up the pub by app key and code through IPubService, copy it into a CachePubDTO and hand
 * that to the cache. refreshAll runs a fixed sequence of initialisers and then asks every
 * Cacheable bean in the context to refresh.
 */
package com.calnelor.janus.message.portal.controller;

import com.calnelor.janus.message.common.dto.Result;
import com.calnelor.janus.message.common.dto.api.CachePubDTO;
import com.calnelor.janus.message.common.utils.XBeanUtils;
import com.calnelor.janus.message.core.cache.AppKeyLocalCache;
import com.calnelor.janus.message.core.cache.PubLocalCache;
import com.calnelor.janus.message.core.cache.PubMqClusterTopicHistoryCache;
import com.calnelor.janus.message.core.cache.SubTagLocalCache;
import com.calnelor.janus.message.core.service.Cacheable;
import com.calnelor.janus.message.core.service.IPubService;
import com.calnelor.janus.message.entity.Pub;
import com.calnelor.janus.message.portal.localcache.ProcessSetLocalCache;
import com.calnelor.janus.message.portal.mq.InitMQProducerAndConsumer;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RestController;

/**
 * @description: 初始化
 */
@RestController
@Controller
@Api(tags = "初始化")
public class InitController {

    private static final Logger log = LoggerFactory.getLogger(InitController.class);

    @Autowired
    private AppKeyLocalCache appKeyLocalCache;
    @Autowired
    private SubTagLocalCache subTagLocalCache;
    @Autowired
    private PubLocalCache pubLocalCache;
    @Autowired
    private IPubService pubService;
    @Resource
    private ApplicationContext applicationContext;
    @Resource
    private ProcessSetLocalCache processSetLocalCache;
    @Autowired
    private InitMQProducerAndConsumer initMQProducerAndConsumer;
    @Autowired
    private PubMqClusterTopicHistoryCache pubMqClusterTopicHistoryCache;


    /**
     * 从本地缓存中清除pub
     */
    @GetMapping(value = {"clearPub/{pubAppKey}/{pubCode}"})
    public Result<String> clearPub(@PathVariable(value = "pubAppKey") String pubAppKey, @PathVariable(value = "pubCode") String pubCode) {
        Pub pub = pubService.getByAppKeyAndCode(pubAppKey, pubCode);
        // del receives a DTO built from the fetched record, not from the raw path values, so the
        // entry to remove is identified from what the service returned.
        pubLocalCache.del(XBeanUtils.copyBeanNoException(pub, CachePubDTO.class));
        return Result.ok();
    }

    /**
     * 刷新pub
     */
    @GetMapping(value = {"refreshPub/{pubAppKey}/{pubCode}"})
    public Result<String> refreshPub(@PathVariable(value = "pubAppKey") String pubAppKey, @PathVariable(value = "pubCode") String pubCode) {
        Pub pub = pubService.getByAppKeyAndCode(pubAppKey, pubCode);
        // Same lookup as clearPub, but the fetched record is added to the pub cache instead of
        // removed.
        pubLocalCache.add(XBeanUtils.copyBeanNoException(pub, CachePubDTO.class));
        return Result.ok();
    }

    /**
     * 手动刷新缓存，并重新初始化MQ生产者和消费者
     */
    @ApiOperation("手动刷新全部缓存")
    @GetMapping(value = {"refreshAll"})
    public Result<String> refreshAll() {
        try {
            // Steps run in this order, and the MQ producers and consumers are re-initialised only
            // after the caches. An exception at any step skips all later steps, including the
            // Cacheable refresh, and the request returns a server error.
            appKeyLocalCache.initAll();
            pubLocalCache.initAll();
            subTagLocalCache.initAll();
            processSetLocalCache.init();
            initMQProducerAndConsumer.init();
            pubMqClusterTopicHistoryCache.initAll();
            //刷新所有缓存
            applicationContext.getBeansOfType(Cacheable.class).entrySet().stream().forEach(entry->entry.getValue().refreshCache());
        } catch (Exception e) {
            // The logged and returned message is the same fixed text whichever step failed; the
            // actual exception appears only in the log.
            log.error("list转换错误", e);
            return Result.serverError("list转换错误");
        }
        return Result.ok();
    }

}
