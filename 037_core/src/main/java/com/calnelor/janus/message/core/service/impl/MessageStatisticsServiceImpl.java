/*
 * Computes producer message counts and the reporting queries built on them. Query methods delegate
 * to the producer or consumer statistics DAO. For list results, they fill in a display name for
 * each app key from one batched AppToken lookup. statisticsMessageCount runs three rollups
 * covering up to the end of the day before now: daily, year-to-date and month-to-date. Each rollup
 * deletes the existing MessageProducerCount rows for its dimension and scope, then inserts fresh
 * ones, so rerunning with the same now replaces rows rather than duplicating them.
 */
package com.calnelor.janus.message.core.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.calnelor.janus.message.common.dto.api.QueryMessageCountDTO;
import com.calnelor.janus.message.common.utils.DateTimeUtils;
import com.calnelor.janus.message.common.utils.XBeanUtils;
import com.calnelor.janus.message.common.utils.id.IdGenerator;
import com.calnelor.janus.message.core.service.IAppTokenService;
import com.calnelor.janus.message.core.service.IMessageProducerCountService;
import com.calnelor.janus.message.core.service.IMessageStatisticsService;
import com.calnelor.janus.message.dao.MessageConsumerStatisticsDao;
import com.calnelor.janus.message.dao.MessageStatisticsDao;
import com.calnelor.janus.message.entity.AppToken;
import com.calnelor.janus.message.entity.MessageProducerCount;
import com.calnelor.janus.message.entity.MessageStatistics;
import com.calnelor.janus.message.mapper.MessageStatisticsMapper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class MessageStatisticsServiceImpl extends ServiceImpl<MessageStatisticsMapper, MessageStatistics> implements IMessageStatisticsService {

    @Autowired
    private MessageStatisticsDao messageStatisticsDao;
    @Autowired
    private MessageConsumerStatisticsDao messageConsumerStatisticsDao;
    @Autowired
    private IMessageProducerCountService messageProducerCountService;
    @Autowired
    private IAppTokenService appTokenService;

    @Override
    public void addBatch(List<MessageStatistics> messageStatisticsList) {
        messageStatisticsDao.addBatch(messageStatisticsList);
    }

    @Override
    public List<QueryMessageCountDTO> queryMessageCount(QueryMessageCountDTO queryMessageCountDTO) {
        List<QueryMessageCountDTO> list = messageStatisticsDao.queryMessageCount(queryMessageCountDTO);
        if(CollectionUtils.isNotEmpty(list)){
            // Every publisher app key is gathered first, so names are resolved with a single
            // findMapByAppKeys call instead of one lookup per row.
            List<String> appKeys = new ArrayList<>();
            for (QueryMessageCountDTO dto : list) {
                appKeys.add(dto.getPubAppKey());
            }
            Map<String, AppToken> map = appTokenService.findMapByAppKeys(appKeys);
            for (QueryMessageCountDTO dto : list) {
               // Assumes every app key in the result has a token entry in the map; that token's
               // remark becomes the display name.
               dto.setPubAppKeyName(map.get(dto.getPubAppKey()).getRemark());
            }
        }
        return list;
    }

    @Override
    public Integer messageCountWithActualTime(QueryMessageCountDTO queryMessageCountDTO) {
        return messageStatisticsDao.messageCountWithActualTime(queryMessageCountDTO);
    }

    @Override
    public List<String> queryPubCodeByPubAppKey(String pubAppKey){
        return messageStatisticsDao.queryPubCodeByPubAppKey(pubAppKey);
    }

    @Override
    public List<QueryMessageCountDTO> queryMessageConsumeCount(QueryMessageCountDTO queryMessageCountDTO){
        // Same name enrichment as queryMessageCount, but keyed on the subscriber app key.
        List<QueryMessageCountDTO> list = messageConsumerStatisticsDao.queryMessageConsumeCount(queryMessageCountDTO);
        if(CollectionUtils.isNotEmpty(list)){
            List<String> appKeys = new ArrayList<>();
            for (QueryMessageCountDTO dto : list) {
                appKeys.add(dto.getSubAppKey());
            }
            Map<String, AppToken> map = appTokenService.findMapByAppKeys(appKeys);
            for (QueryMessageCountDTO dto : list) {
                dto.setSubAppKeyName(map.get(dto.getSubAppKey()).getRemark());
            }
        }
        return list;
    }

    @Override
    public Integer messageConsumeCountWithActualTime(QueryMessageCountDTO queryMessageCountDTO){
        return messageConsumerStatisticsDao.messageConsumeCountWithActualTime(queryMessageCountDTO);
    }

    @Override
    public List<String> queryConsumePubCodeByPubAppKey(String subAppKey){
        return messageConsumerStatisticsDao.queryConsumePubCodeByPubAppKey(subAppKey);
    }

    /**
     * Each rollup measures up to the end of the day before now, so a run during a day closes out
     * the previous day.
     */
    public void statisticsMessageCount(Date now) {
        //昨日消息量统计
        statisticsLastDayMessageCount(now);
        //当前一年消息量统计
        statisticsCurrentYearMessageCount(now);
        //当前月消息量统计
        statisticsCurrentMonthMessageCount(now);
    }

    @Override
    public void statisticsLastDayMessageCount(Date now) {
        // The daily range runs from yesterday's zero time to its last time and is labelled with
        // yesterday's formatted date under dimension 1.
        Date yesterDay = DateTimeUtils.addDays(now, -1);
        String yesterdayStr = DateTimeUtils.formatDate(yesterDay);
        Date zeroTimeOfYesterDay = DateTimeUtils.getZeroTimeOfDate(yesterDay);
        Date lastTimeOfYesterDay = DateTimeUtils.getLastTimeOfDate(yesterDay);
        List<QueryMessageCountDTO> list = messageStatisticsDao.queryMessageCountWithTime(zeroTimeOfYesterDay, lastTimeOfYesterDay);
        QueryWrapper<MessageProducerCount> wrapper = new QueryWrapper<>();
        wrapper.eq("dimension",1);
        wrapper.eq("statistical_scope",yesterdayStr);
        // The delete runs even when the query found nothing, so a day without messages ends with
        // no rows for that scope rather than stale ones.
        messageProducerCountService.remove(wrapper);
        if(CollectionUtils.isNotEmpty(list)){
            List<MessageProducerCount> entities = new ArrayList<>();
            for (QueryMessageCountDTO dto : list) {
                // Count fields come from the DTO; dimension, creation time, a fresh timestamp id
                // and the scope label are then set on every row.
                MessageProducerCount entity = XBeanUtils.copyBeanNoException(dto, MessageProducerCount.class);
                entity.setDimension(1);
                entity.setCreatedTime(now);
                entity.setId(IdGenerator.generateTimestampId());
                entity.setStatisticalScope(yesterdayStr);
                entities.add(entity);
            }
            messageProducerCountService.addBatch(entities);
        }
    }

    @Override
    public void statisticsCurrentYearMessageCount(Date now) {
        // Year and month are taken from yesterday, not now: when now is the first day of a year,
        // yesterday falls in the previous year, so that year's total is finalised rather than
        // starting an empty new one.
        Date yesterDay = DateTimeUtils.addDays(now, -1);
        String yesterdayStr = DateTimeUtils.formatDate(yesterDay);
        Date lastTimeOfYesterDay = DateTimeUtils.getLastTimeOfDate(yesterDay);
        Date firstTimeOfCurrentYear = DateTimeUtils.getFirstDateOfCurrentYear(yesterDay);
        // For a date formatted as yyyy-MM-dd, the first four characters give the yyyy label used
        // as the yearly scope.
        String currentYear = yesterdayStr.substring(0,4);
        QueryWrapper<MessageProducerCount> wrapper = new QueryWrapper<>();
        // In this class, dimension 3 marks yearly rows, 2 marks monthly rows and 1 marks daily
        // rows.
        wrapper.eq("dimension",3);
        wrapper.eq("statistical_scope",currentYear);
        messageProducerCountService.remove(wrapper);
        // Counts run from the start of yesterday's year through the end of yesterday, giving a
        // year-to-date total.
        List<QueryMessageCountDTO> list = messageStatisticsDao.queryMessageCountWithTime(firstTimeOfCurrentYear, lastTimeOfYesterDay);
        if(CollectionUtils.isNotEmpty(list)){
            List<MessageProducerCount> entities = new ArrayList<>();
            for (QueryMessageCountDTO dto : list) {
                MessageProducerCount entity = XBeanUtils.copyBeanNoException(dto, MessageProducerCount.class);
                entity.setDimension(3);
                entity.setCreatedTime(now);
                entity.setId(IdGenerator.generateTimestampId());
                entity.setStatisticalScope(currentYear);
                entities.add(entity);
            }
            messageProducerCountService.addBatch(entities);
        }
    }

    @Override
    public void statisticsCurrentMonthMessageCount(Date now) {
        Date yesterDay = DateTimeUtils.addDays(now, -1);
        String yesterdayStr = DateTimeUtils.formatDate(yesterDay);
        Date lastTimeOfYesterDay = DateTimeUtils.getLastTimeOfDate(yesterDay);
        Date firstTimeOfCurrentMonth = DateTimeUtils.getFirstDateOfCurrentMonth(yesterDay);
        // Likewise, the first seven characters give a yyyy-MM label; on the first day of a month
        // this names the previous month.
        String currentMonth = yesterdayStr.substring(0,7);
        QueryWrapper<MessageProducerCount> wrapper = new QueryWrapper<>();
        wrapper.eq("dimension",2);
        wrapper.eq("statistical_scope",currentMonth);
        messageProducerCountService.remove(wrapper);
        // Month-to-date counts run from the first day of yesterday's month through the end of
        // yesterday.
        List<QueryMessageCountDTO> list = messageStatisticsDao.queryMessageCountWithTime(firstTimeOfCurrentMonth, lastTimeOfYesterDay);
        if(CollectionUtils.isNotEmpty(list)){
            List<MessageProducerCount> entities = new ArrayList<>();
            for (QueryMessageCountDTO dto : list) {
                MessageProducerCount entity = XBeanUtils.copyBeanNoException(dto, MessageProducerCount.class);
                entity.setDimension(2);
                entity.setCreatedTime(now);
                entity.setId(IdGenerator.generateTimestampId());
                entity.setStatisticalScope(currentMonth);
                entities.add(entity);
            }
            messageProducerCountService.addBatch(entities);
        }
    }
}
