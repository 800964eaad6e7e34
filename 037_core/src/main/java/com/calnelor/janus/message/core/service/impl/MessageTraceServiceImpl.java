/*
 * Serves read queries over stored message-trace records and the messages they point to, plus a
 * batch insert. queryPage turns the caller's start date into a whole-day window and widens that
 * window by 72 hours on each side to find the parent messages. It can narrow the trace search to
 * messages matched by uniqueId or thirdMessageId, then pages the traces and joins each one with
 * its message and with app and publish remarks from the local caches. The two trace lookups scan
 * from midnight ten days ago up to now. queryMessageContent loads a message row near a given time,
 * then resolves the full message from a list stored under the row's ossKey.
 */
package com.calnelor.janus.message.core.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.calnelor.apollo.core.utils.DateFormatUtil;
import com.calnelor.janus.message.common.dto.QueryPage;
import com.calnelor.janus.message.common.dto.Result;
import com.calnelor.janus.message.common.dto.admin.QueryMessageDTO;
import com.calnelor.janus.message.common.dto.api.CachePubDTO;
import com.calnelor.janus.message.common.dto.query.QMessageDTO;
import com.calnelor.janus.message.common.dto.query.QMessageTraceDTO;
import com.calnelor.janus.message.common.utils.DateTimeUtils;
import com.calnelor.janus.message.core.cache.AppKeyLocalCache;
import com.calnelor.janus.message.core.cache.LocalExpireCache;
import com.calnelor.janus.message.core.cache.PubLocalCache;
import com.calnelor.janus.message.core.service.IMessageService;
import com.calnelor.janus.message.core.service.IMessageTraceService;
import com.calnelor.janus.message.dao.MessageTraceDao;
import com.calnelor.janus.message.entity.AppToken;
import com.calnelor.janus.message.entity.Message;
import com.calnelor.janus.message.entity.MessageTrace;
import com.calnelor.janus.message.entity.vo.MessageTraceVo;
import com.calnelor.janus.message.localCache.ThresholdConfigCache;
import com.calnelor.janus.message.mapper.MessageTraceMapper;
import com.calnelor.janus.message.uitls.PageUtils;

import java.security.InvalidParameterException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.DateUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * MQ消息查询
 */
@Service
public class MessageTraceServiceImpl extends ServiceImpl<MessageTraceMapper, MessageTrace> implements IMessageTraceService {
    @Autowired
    private MessageTraceDao messageTraceDao;
    @Autowired
    private IMessageService messageService;
    /**
     * Used only by queryMessageContent, to fetch the messages stored under an ossKey when
     * LocalExpireCache holds none.
     */
    @Autowired
    private ApolloOssServe apolloOssServe;
    /**
     * Used only by traceByMessageId, to look up the remark of each subscriber app key.
     */
    @Autowired
    private AppTokenServiceImpl appTokenService;
    /**
     * Both local caches are read in wrapMessageTraces to fill the publisher remarks of each trace
     * view.
     */
    @Autowired
    private AppKeyLocalCache appKeyLocalCache;
    @Autowired
    private PubLocalCache pubLocalCache;

    @Override
    public void addBatch(List<MessageTrace> messageTraces) {
        messageTraceDao.addBatch(messageTraces);
    }

    /**
     * The passed query is changed in place: start, end, messageIds, fromIndex and limit are all
     * set here before the dao calls.
     */
    @Override
    public PageUtils queryPage(QueryPage queryPage, QMessageTraceDTO query) {
        Date now = new Date();
        try {
            Date start = query.getStart();
            Date end = null;
            // A missing or future start falls back to today, from midnight up to the current
            // moment.
            if (query.getStart() == null || query.getStart().after(now)) {
                String currDay = DateFormatUtil.formatDate(now, "yyyy-MM-dd");
                start = DateFormatUtil.str2Date(currDay + " 00:00:00", "yyyy-MM-dd HH:mm:ss");
                end = now;
            } else {
                String startStr = DateFormatUtil.formatDate(query.getStart(), "yyyy-MM-dd");
                start = DateFormatUtil.str2Date(startStr + " 00:00:00", "yyyy-MM-dd HH:mm:ss");
                end = DateFormatUtil.str2Date(startStr + " 23:59:59", "yyyy-MM-dd HH:mm:ss");
                // Otherwise the window starts at midnight of the start day and spans
                // message_trace_query_day_limit whole days (default 1), ending at 23:59:59 of the
                // last day but never after now. With a limit of 3 and a start on the 5th, end is
                // the 5th at 23:59:59 plus 2 days, which is the 7th at 23:59:59.
                int days = ThresholdConfigCache.getValue("message_trace_query_day_limit", 1L).intValue();
                end = DateTimeUtils.addDays(end, days - 1);
                end = end.after(now) ? now : end;
            }
            query.setStart(start);
            query.setEnd(end);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // The message lookup window is the trace window widened by 72 hours each way, so messages
        // created up to three days before or after the traces still match. Its end is capped at
        // now.
        QMessageDTO qMessage = new QMessageDTO();
        qMessage.setStart(DateTimeUtils.addHours(query.getStart(), -72));
        qMessage.setEnd(DateTimeUtils.addHours(query.getEnd(), 72));
        if (qMessage.getEnd().compareTo(now) > 0) {
            qMessage.setEnd(now);
        }

        List<Message> messages = null;
        // When either external id is given, traces are restricted to the ids of matching messages.
        // Each eq is skipped for a blank value, so both conditions apply together only when both
        // ids are set.
        if (StringUtils.isNotBlank(query.getUniqueId()) || StringUtils.isNotBlank(query.getThirdMessageId())) {
            QueryWrapper<Message> messageQueryWrapper = new QueryWrapper<>();
            messageQueryWrapper.eq(StringUtils.isNotBlank(query.getThirdMessageId()), "source_message_id", query.getThirdMessageId());
            messageQueryWrapper.eq(StringUtils.isNotBlank(query.getUniqueId()), "unique_id", query.getUniqueId());
            messageQueryWrapper.between("created_time", qMessage.getStart(), qMessage.getEnd());
            int count = messageService.count(messageQueryWrapper);
            // More than 1000 matching messages is rejected. Zero matches returns an empty page
            // with total 0 without querying traces.
            if (count > 1000) {
                throw new InvalidParameterException("根据uniqueId或thirdMessageId获取的消息数量太多，请缩小查询时间");
            }
            if (count < 1) {
                return new PageUtils(null, 0, queryPage.getLimit(), queryPage.getPage());
            }
            messages = messageService.list(messageQueryWrapper);
            // The fetched messages are kept so that wrapMessageTraces can join them without a
            // second query.
            query.setMessageIds(messages.stream().map(e -> e.getId()).collect(Collectors.toList()));
        }

        Integer total = messageTraceDao.countByConditions(query);
        total = total == null ? 0 : total;
        // Pages start at 1, so page 3 with limit 20 skips 40 rows. A page starting beyond total
        // returns no rows but keeps the real total.
        int fromIndex = (queryPage.getPage() - 1) * queryPage.getLimit();
        if (total == null || total == 0 || fromIndex > total) {
            return new PageUtils(null, total, queryPage.getLimit(), queryPage.getPage());
        }
        query.setFromIndex(fromIndex);
        query.setLimit(queryPage.getLimit());
        List<MessageTrace> messageTraces = messageTraceDao.findPageByConditions(query);
        List<MessageTraceVo> messageTraceVos = new ArrayList<>();

        // If the page query returns nothing despite a positive count, the result reports total 0.
        if (CollectionUtils.isEmpty(messageTraces)) {
            return new PageUtils(null, 0, queryPage.getLimit(), queryPage.getPage());
        }

        wrapMessageTraces(qMessage, messages, messageTraces, messageTraceVos);
        return new PageUtils(messageTraceVos, total, queryPage.getLimit(), queryPage.getPage());
    }

    /**
     * Adds one view object per trace, in page order, to the caller's list. When no messages were
     * preloaded, it loads the messages for this page's trace ids within the widened window. Traces
     * whose message is not found get an empty uniqueId and thirdMessageId rather than null.
     */
    private void wrapMessageTraces(QMessageDTO qMessage, List<Message> messages, List<MessageTrace> messageTraces, List<MessageTraceVo> messageTraceVos) {
        if (CollectionUtils.isEmpty(messages)) {
            List<Long> ids = messageTraces.stream().map(e -> e.getMessageId()).collect(Collectors.toList());
            QueryWrapper<Message> messageQueryWrapper = new QueryWrapper<>();
            messageQueryWrapper.in("id", ids);
            messageQueryWrapper.between("created_time", qMessage.getStart(), qMessage.getEnd());
            messages = messageService.list(messageQueryWrapper);
        }
        // Messages are indexed by id so that each trace finds its message with one map lookup.
        Map<Long, Message> messageMap = messages.stream().collect(Collectors.toMap(e -> e.getId(), e -> e));
        if (MapUtils.isEmpty(messageMap)) {
            messageMap = new HashMap<>();
        }

        for (MessageTrace messageTrace : messageTraces) {
            MessageTraceVo messageTraceVo = new MessageTraceVo();
            messageTraceVo.setMessageId(messageTrace.getMessageId());
            messageTraceVo.setCreatedTime(messageTrace.getCreatedTime());
            messageTraceVo.setPubAppKey(messageTrace.getPubAppKey());
            messageTraceVo.setPubCode(messageTrace.getPubCode());
            // Remarks come from local caches keyed by the publishing app key (and, for the publish
            // remark, also the publish code). A cache miss just leaves that remark unset.
            AppToken appToken = appKeyLocalCache.getByAppKey(messageTraceVo.getPubAppKey());
            if (appToken != null) {
                messageTraceVo.setPubAppRemark(appToken.getRemark());
            }
            CachePubDTO cachePubDTO = pubLocalCache.get(messageTraceVo.getPubAppKey(), messageTraceVo.getPubCode());
            if (cachePubDTO != null) {
                messageTraceVo.setPubCodeRemark(cachePubDTO.getDescription());
            }
            Message message = messageMap.get(messageTraceVo.getMessageId());
            if (message != null) {
                messageTraceVo.setMessageCreatedTime(message.getCreatedTime());
                messageTraceVo.setUniqueId(message.getUniqueId());
                messageTraceVo.setThirdMessageId(message.getSourceMessageId());
            } else {
                messageTraceVo.setUniqueId("");
                messageTraceVo.setThirdMessageId("");
            }
            messageTraceVos.add(messageTraceVo);
        }
    }

    /**
     * Returns the traces of one message from the last ten days, grouped by subscriber app key.
     * Each map key is the app key followed by that app's remark in full-width parentheses, so key
     * k with remark R becomes k（R）.
     */
    @Override
    public Map<String, List<MessageTrace>> traceByMessageId(Long messageId) {
        String before10Day = DateFormatUtil.formatDate(DateUtils.addDays(new Date(), -10), "yyyy-MM-dd");
        QueryWrapper qw = null;
        try {
            // The upper bound is the current time cut to whole seconds by the format-then-parse
            // round trip. The lower bound is midnight ten days ago.
            qw = new QueryWrapper<MessageTrace>()
                    .eq("message_id", messageId)
                    .between("created_time", DateFormatUtil.str2Date(before10Day + " 00:00:00", "yyyy-MM-dd HH:mm:ss"), DateFormatUtil.str2Date(DateFormatUtil.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss"), "yyyy-MM-dd HH:mm:ss"));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        List<MessageTrace> traces = baseMapper.selectList(qw);

        Map<String, List<MessageTrace>> subAppKey2Traces = traces.stream().collect(Collectors.groupingBy(MessageTrace::getSubAppKey));

        Map<String, List<MessageTrace>> subAppKey2TracesTemp = new HashMap<>();
        subAppKey2Traces.forEach((k, v) -> {
            AppToken appKey = appTokenService.findByAppKey(k);
            String key = k + "（" + appKey.getRemark() + "）";
            subAppKey2TracesTemp.put(key, v);
        });
        return subAppKey2TracesTemp;
    }

    /**
     * Uses the same ten-day window as traceByMessageId, filters on third_message_id and returns
     * the traces ungrouped.
     */
    @Override
    public List<MessageTrace> traceByThirdId(String thirdMessageId) {
        String before10Day = DateFormatUtil.formatDate(DateUtils.addDays(new Date(), -10), "yyyy-MM-dd");
        QueryWrapper qw = null;
        try {
            qw = new QueryWrapper<MessageTrace>()
                    .eq("third_message_id", thirdMessageId)
                    .between("created_time", DateFormatUtil.str2Date(before10Day + " 00:00:00", "yyyy-MM-dd HH:mm:ss"), DateFormatUtil.str2Date(DateFormatUtil.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss"), "yyyy-MM-dd HH:mm:ss"));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        List<MessageTrace> traces = baseMapper.selectList(qw);

        return traces;
    }

    /**
     * Keeps only the table names from the dao that start with the given prefix, compared
     * case-sensitively.
     */
    @Override
    public List<String> queryTable(String prefix) {
        List<String> tables = this.messageTraceDao.queryHadTable();
        List<String> result = tables.stream().filter(line -> line.startsWith(prefix)).collect(Collectors.toList());
        return result;
    }

    @Override
    public List<Long> findByMessageIdsAndSubAppKey(List<Long> messageIds, String subAppKey) {
        return null;
    }

    /**
     * Finds the message row by id within two hours either side of the given creation time, then
     * returns the entry with the same id from the list stored under the row's ossKey. That list
     * comes from LocalExpireCache first, otherwise from apolloOssServe.fetch4oss.
     */
    @Override
    public Result queryMessageContent(QueryMessageDTO queryMessageDTO) {
        QueryWrapper<Message> messageQueryWrapper = new QueryWrapper<>();
        messageQueryWrapper.eq("id", queryMessageDTO.getMessageId());
        messageQueryWrapper.between("created_time", DateTimeUtils.addHours(queryMessageDTO.getCreatedTime(), -2), DateTimeUtils.addHours(queryMessageDTO.getCreatedTime(), 2));
        List<Message> messages = messageService.list(messageQueryWrapper);
        if (CollectionUtils.isEmpty(messages)) {
            return Result.serverError("查詢不到消息！");
        }
        Message message = messages.get(0);
        String ossKey = message.getOssKey();
        Long id = message.getId();
        List<Message> ossMessages = (List<Message>) LocalExpireCache.get(ossKey);
        if (CollectionUtils.isEmpty(ossMessages)) {
            ossMessages = apolloOssServe.fetch4oss(ossKey);
        }
        // findFirst().get() throws NoSuchElementException when the list holds no entry with that
        // id.
        message = ossMessages.stream().filter(e -> e.getId().equals(id)).findFirst().get();
        return Result.ok(message);
    }
}
