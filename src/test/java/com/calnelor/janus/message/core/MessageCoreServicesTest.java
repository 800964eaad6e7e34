package com.calnelor.janus.message.core;

import static org.assertj.core.api.Assertions.assertThat;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.calnelor.janus.message.common.dto.QueryPage;
import com.calnelor.janus.message.common.dto.query.QMessageTraceDTO;
import com.calnelor.janus.message.common.enums.CacheKey;
import com.calnelor.janus.message.core.cache.XRedisCacheUtil;
import com.calnelor.janus.message.core.service.IFilterRuleDetailService;
import com.calnelor.janus.message.core.service.IMessageDelayService;
import com.calnelor.janus.message.core.service.IMessageReplayTaskService;
import com.calnelor.janus.message.core.service.IMessageTraceService;
import com.calnelor.janus.message.core.service.IRefreshCacheHistoryService;
import com.calnelor.janus.message.core.service.ITagDetailService;
import com.calnelor.janus.message.core.service.ITagFilterService;
import com.calnelor.janus.message.core.message.MethodRequest;
import com.calnelor.janus.message.core.message.RedisBroadcastMessageListener;
import com.calnelor.janus.message.core.service.impl.FilterRuleDetailServiceImpl;
import com.calnelor.janus.message.core.service.impl.MessageStatisticsServiceImpl;
import com.calnelor.janus.message.dao.MessageReplayDao;
import com.calnelor.janus.message.entity.FilterRuleDetail;
import com.calnelor.janus.message.entity.MessageDelay;
import com.calnelor.janus.message.entity.MessageProducerCount;
import com.calnelor.janus.message.entity.MessageReplayDetail;
import com.calnelor.janus.message.entity.MessageReplayTask;
import com.calnelor.janus.message.entity.MessageStatistics;
import com.calnelor.janus.message.entity.MessageTrace;
import com.calnelor.janus.message.entity.RefreshCacheHistory;
import com.calnelor.janus.message.entity.TagDetail;
import com.calnelor.janus.message.entity.TagFilter;
import com.calnelor.janus.message.mapper.MessageDelayMapper;
import com.calnelor.janus.message.mapper.MessageProducerCountMapper;
import com.calnelor.janus.message.mapper.MessageReplayTaskMapper;
import com.calnelor.janus.message.mapper.MessageStatisticsMapper;
import com.calnelor.janus.message.uitls.PageUtils;
import com.dtflys.forest.springboot.annotation.ForestScan;
import java.time.Duration;
import java.time.Instant;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import org.junit.jupiter.api.Test;
import org.mybatis.spring.annotation.MapperScan;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.SpringBootConfiguration;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.boot.context.TypeExcludeFilter;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.FilterType;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.test.context.ActiveProfiles;

/**
 * The rules the message centre services rest on, through their real beans on MariaDB and Redis
 * (a small configuration scanning the library packages, not the portal program's own).
 */
@SpringBootTest(classes = MessageCoreServicesTest.Config.class)
@ActiveProfiles("portal")
class MessageCoreServicesTest {

    /**
     * Scans the library packages but excludes the portal package, so only the message centre's own
     * beans load. TypeExcludeFilter keeps Spring Boot's test exclusions working.
     */
    @SpringBootConfiguration
    @EnableAutoConfiguration
    @ComponentScan(basePackages = "com.calnelor.janus.message", excludeFilters = {
            @ComponentScan.Filter(type = FilterType.CUSTOM, classes = TypeExcludeFilter.class),
            @ComponentScan.Filter(type = FilterType.REGEX, pattern = "com\\.calnelor\\.janus\\.message\\.portal\\..*")})
    @MapperScan({"com.calnelor.janus.message.mapper", "com.calnelor.janus.message.dao"})
    @ForestScan("com.calnelor.janus.message.core.restservice")
    static class Config {
        // Supplies a two-thread executor under the bean name asyncTaskExecutor.
        @Bean
        Executor asyncTaskExecutor() {
            return Executors.newFixedThreadPool(2);
        }
    }

    /**
     * Ids carry this suffix so rows and keys from earlier runs on the same database and Redis
     * never collide.
     */
    private final String run = UUID.randomUUID().toString().substring(0, 8);

    @Autowired IFilterRuleDetailService filterRuleDetailService;
    @Autowired ITagFilterService tagFilterService;
    @Autowired ITagDetailService tagDetailService;
    @Autowired IRefreshCacheHistoryService refreshCacheHistoryService;
    @Autowired IMessageReplayTaskService replayTaskService;
    @Autowired MessageReplayDao replayDao;
    @Autowired MessageReplayTaskMapper replayTaskMapper;
    @Autowired IMessageDelayService delayService;
    @Autowired MessageDelayMapper delayMapper;
    @Autowired MessageStatisticsServiceImpl statisticsService;
    @Autowired MessageStatisticsMapper statisticsMapper;
    @Autowired MessageProducerCountMapper producerCountMapper;
    @Autowired IMessageTraceService traceService;
    @Autowired StringRedisTemplate redis;
    @Autowired RedisTemplate<String, Object> redisTemplate;

    /**
     * Every condition is valid and unlocked. A pid of "0" marks a top-level row.
     */
    private static FilterRuleDetail condition(String ruleId, String id, String pid, int sort, String logic,
                                              Integer contentType, String op, String attr, String type, String val) {
        FilterRuleDetail d = new FilterRuleDetail();
        d.setId(id); d.setFilterRuleId(ruleId); d.setPid(pid); d.setSortNum(sort); d.setLogicalOperators(logic);
        d.setFilterContentType(contentType); d.setOperator(op); d.setAttrName(attr); d.setAttrType(type); d.setAttrVal(val);
        d.setIsValid(1); d.setIsLock(0);
        return d;
    }

    @Test
    void filterRuleTreeFromTheTablesIsCachedWithItsMessagePaths() {
        String rule = "F" + run;
        // type = invoice AND (amount >= 100 OR buyer like ACME); the group row only carries its place
        filterRuleDetailService.saveBatch(Arrays.asList(
                condition(rule, rule + "a", "0", 0, null, 0, "eq", "type", "string", "invoice"),
                condition(rule, rule + "g", "0", 1, "AND", null, "eq", null, null, null),
                condition(rule, rule + "c1", rule + "g", 0, null, 1, "gte", "amount", "long", "100"),
                condition(rule, rule + "c2", rule + "g", 1, "OR", 1, "lk", "buyer", "string", "ACME")));
        // The history count is taken just before the refresh so exactly one new row can be
        // checked.
        long histories = refreshCacheHistoryService.count();
        filterRuleDetailService.refreshCache();
        // the @Broadcast refresh is published to the other pods and recorded
        assertThat(refreshCacheHistoryService.count()).isEqualTo(histories + 1);

        // the tree the rule engine gets: content type 0 reads the message properties, 1 its content; the group row has no path
        assertThat(filterRuleDetailService.getFilterRuleDetails(rule)).extracting(f -> f.getId() + "<" + f.getPid() + " " + f.getAttrName() + " " + f.getRuleId())
                .containsExactlyInAnyOrder(rule + "a<0 properties.type " + rule, rule + "g<0 null " + rule,
                        rule + "c1<" + rule + "g content.amount " + rule, rule + "c2<" + rule + "g content.buyer " + rule);
    }

    @Test
    void broadcastFromAnotherPodRunsTheRefreshHereAndRecordsIt() throws Exception {
        String requestId = "B" + run;
        // Names the method by class name and an empty parameter list, as another pod would send
        // it.
        MethodRequest request = MethodRequest.of(requestId, "other-pod", FilterRuleDetailServiceImpl.class.getName(),
                "refreshCache", new Class<?>[0], new Object[0]);
        // The listener handles the broadcast asynchronously, so the history row is polled for up
        // to 50 × 100 ms = 5 s.
        redisTemplate.convertAndSend(RedisBroadcastMessageListener.BROADCAST_KEY, request);
        QueryWrapper<RefreshCacheHistory> byRequest = new QueryWrapper<RefreshCacheHistory>().eq("request_id", requestId);
        for (int i = 0; i < 50 && refreshCacheHistoryService.count(byRequest) == 0; i++) {
            Thread.sleep(100);
        }
        assertThat(refreshCacheHistoryService.getOne(byRequest).getMethodSignature()).isEqualTo("refreshCache()");
    }

    @Test
    void tagRuleCacheHoldsItsFilterPathsAndOnlyUnlockedTags() {
        String rule = "T" + run;
        TagFilter filter = new TagFilter();
        filter.setId(rule + "f"); filter.setTagRuleId(rule); filter.setPid("0"); filter.setFilterContentType(0);
        filter.setOperator("eq"); filter.setAttrName("type"); filter.setAttrType("string"); filter.setAttrVal("invoice");
        filter.setIsValid(1); filter.setIsLock(0);
        tagFilterService.save(filter);
        TagDetail locked = tag(rule, "level", "content.level", 3, "1", "high");
        // The two level tags differ only in code and lock. Only the unlocked one, low, may reach
        // the cache.
        locked.setIsLock(1);
        tagDetailService.saveBatch(Arrays.asList(tag(rule, "source", "janus", 1, null, null),
                tag(rule, "buyer", "content.buyer", 2, null, null), locked, tag(rule, "level", "content.level", 3, "2", "low")));
        // Both caches are refreshed from the tables before they are read.
        tagFilterService.refreshCache();
        tagDetailService.refreshCache();

        // what the rule engine gets: the filter's path under the message properties, the rule's unlocked tags
        assertThat(tagFilterService.getTagFilters(rule)).extracting(f -> f.getAttrName() + " " + f.getRuleId()).containsExactly("properties.type " + rule);
        assertThat(tagDetailService.getTagRuleTags(rule)).extracting(t -> t.getTagKey() + " " + t.getTagCodeVal() + " " + t.getRuleId())
                .containsExactlyInAnyOrder("source null " + rule, "buyer null " + rule, "level low " + rule);
    }

    private static TagDetail tag(String rule, String key, String name, int type, String code, String codeVal) {
        TagDetail d = new TagDetail();
        d.setTagRuleId(rule); d.setTagKey(key); d.setTagName(name); d.setTagType(type); d.setTagCode(code); d.setTagCodeVal(codeVal);
        d.setIsValid(1); d.setIsLock(0);
        return d;
    }

    @Test
    void replayCountLeavesTheQueueAndDetailUpdatesCountSuccesses() {
        String task = "R" + run;
        String key = CacheKey.getMessageReplayTaskKey(task);
        // Two queued JSON arrays, with 2 and 1 elements.
        XRedisCacheUtil.ListOps.lLeftPushAll(key, Arrays.asList("[{\"id\":\"1\"},{\"id\":\"2\"}]", "[{\"id\":\"3\"}]"));
        // The count sums the array elements, 2 + 1 = 3, and pops nothing: the list still holds 2
        // entries.
        assertThat(replayTaskService.redisTaskCount(task).getData()).isEqualTo(3L);
        assertThat(redis.opsForList().size(key)).isEqualTo(2L);
        // The key is deleted so this run's list does not stay in Redis.
        redis.delete(key);

        MessageReplayTask replayTask = new MessageReplayTask();
        replayTask.setId(task); replayTask.setStatus("11"); replayTask.setMessageSuccCount(0);
        replayTaskMapper.insert(replayTask);
        MessageReplayDetail sent = detail(task, "1"), failed = detail(task, "2");
        // Both details start at status 10 with no failures.
        replayDao.addBatchMessageReplayDetails(Arrays.asList(sent, failed));
        sent.setThirdMessageId("mq-1");
        replayDao.updateBatchMessageReplayDetails(Collections.singletonList(sent));
        replayDao.updateBatchErrMessageReplayDetails(Collections.singletonList(failed));
        // The success count is recomputed from the details. Only the one updated with a
        // third-party message id counts, giving 1.
        replayDao.updateMessageSuccCount(task);

        assertThat(replayTaskMapper.selectById(task).getMessageSuccCount()).isEqualTo(1);
        assertThat(replayDao.selectById(sent.getId()).getStatus()).isEqualTo("13");
        MessageReplayDetail afterError = replayDao.selectById(failed.getId());
        // An error update sets status 12 and raises the fail count from 0 to 1.
        assertThat(afterError.getStatus()).isEqualTo("12");
        assertThat(afterError.getFailCount()).isEqualTo(1);
    }

    private static MessageReplayDetail detail(String task, String n) {
        MessageReplayDetail d = new MessageReplayDetail();
        d.setId(task + "-" + n); d.setTaskId(task); d.setStatus("10"); d.setFailCount(0);
        return d;
    }

    @Test
    void delayedMessagesAreStoredOnceWithTheirSendTimeEvenWhenABatchFails() throws Exception {
        // Two distinct ids from nanoTime, the second one greater.
        String id1 = String.valueOf(System.nanoTime()), id2 = String.valueOf(System.nanoTime() + 1);
        // the same message twice makes the batch insert fail; the one-by-one path stores it once
        delayService.asyncSave(id1, "oss/" + id1, "sub", 2L, "Hours");
        delayService.asyncSave(id1, "oss/" + id1, "sub", 2L, "Hours");
        // No OSS path is given for this one, and only the message saved with a path reads as
        // integral below.
        delayService.asyncSave(id2, null, "sub", 1L, "Days");
        List<MessageDelay> rows = List.of();
        // The saves run asynchronously, so rows are polled for up to 50 × 200 ms = 10 s.
        for (int i = 0; i < 50 && rows.size() < 2; i++) {
            Thread.sleep(200);
            rows = delayMapper.selectList(new QueryWrapper<MessageDelay>().in("id", id1, id2).orderByAsc("id"));
        }
        assertThat(rows).extracting(MessageDelay::getId).containsExactly(id1, id2);
        assertThat(rows.get(0).isIntegral()).isTrue();
        assertThat(rows.get(1).isIntegral()).isFalse();
        // 2 Hours puts the send time about 120 minutes ahead. The range allows for time passed
        // since the save and for toMinutes truncating.
        assertThat(Duration.between(Instant.now(), rows.get(0).getSendTime()).toMinutes()).isBetween(118L, 120L);
    }

    @Test
    void lastDayStatisticsSumYesterdayPerPublicationAndReplaceEarlierRuns() {
        String app = "S" + run;
        // 86,400,000 ms is 24 hours.
        Date now = new Date(), yesterday = new Date(now.getTime() - 86_400_000L);
        statisticsMapper.insert(stat(app, "A", 3, yesterday));
        statisticsMapper.insert(stat(app, "A", 4, yesterday));
        statisticsMapper.insert(stat(app, "B", 5, yesterday));
        statisticsMapper.insert(stat(app, "A", 9, now));
        // Run twice to show that a rerun replaces the earlier counts instead of adding to them. A
        // sums to 3 + 4 = 7 and B to 5, while today's 9 is left out.
        statisticsService.statisticsLastDayMessageCount(now);
        statisticsService.statisticsLastDayMessageCount(now);

        List<MessageProducerCount> counts = producerCountMapper.selectList(new QueryWrapper<MessageProducerCount>()
                .eq("pub_app_key", app).eq("dimension", 1).orderByAsc("pub_code"));
        assertThat(counts).extracting(MessageProducerCount::getPubCode, MessageProducerCount::getCount)
                .containsExactly(org.assertj.core.groups.Tuple.tuple("A", 7), org.assertj.core.groups.Tuple.tuple("B", 5));
    }

    private static MessageStatistics stat(String app, String code, int count, Date at) {
        MessageStatistics s = new MessageStatistics();
        // nanoTime gives each row its own id.
        s.setId(System.nanoTime()); s.setPubAppKey(app); s.setPubCode(code); s.setCount(count); s.setCreatedTime(at);
        return s;
    }

    @Test
    void tracePageReportsPageSizeAndCurrentPageInTheirPlaces() {
        String app = "P" + run;
        List<MessageTrace> traces = new java.util.ArrayList<>();
        for (int i = 0; i < 3; i++) {
            MessageTrace t = new MessageTrace();
            t.setId(System.nanoTime() + i); t.setMessageId((long) i); t.setPubAppKey(app); t.setPubCode("C"); t.setStatus(1);
            t.setCreatedTime(new Date());
            traces.add(t);
        }
        traceService.addBatch(traces);
        QueryPage<MessageTrace> page = new QueryPage<>();
        // Page 2 with a limit of 1 should return one of the three rows. A page size of 1 and a
        // current page of 2 differ, so swapped fields would show.
        page.setPage(2L);
        page.setLimit(1L);
        QMessageTraceDTO query = new QMessageTraceDTO();
        query.setPubAppKey(app);
        PageUtils result = traceService.queryPage(page, query);
        assertThat(result.getTotalCount()).isEqualTo(3);
        assertThat(result.getCurrPage()).isEqualTo(2);
        assertThat(result.getPageSize()).isEqualTo(1);
        assertThat(result.getList()).hasSize(1);
    }
}
