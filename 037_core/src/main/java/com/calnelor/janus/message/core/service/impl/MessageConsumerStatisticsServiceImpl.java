/*
 * Rolls message consumption statistics up into MessageConsumerCount rows for three dimensions: 1
 * for the day, 2 for the month and 3 for the year. Each scope is derived from yesterday's
 * formatted date. Each method deletes the rows for its dimension and scope before inserting fresh
 * ones, so a rerun replaces rows instead of duplicating them. Month and year totals run from the
 * start of the period to the end of yesterday.
 */
package com.calnelor.janus.message.core.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.calnelor.janus.message.common.dto.api.QueryMessageCountDTO;
import com.calnelor.janus.message.common.utils.DateTimeUtils;
import com.calnelor.janus.message.common.utils.XBeanUtils;
import com.calnelor.janus.message.common.utils.id.IdGenerator;
import com.calnelor.janus.message.core.service.IMessageConsumerStatisticsService;
import com.calnelor.janus.message.dao.MessageConsumerStatisticsDao;
import com.calnelor.janus.message.entity.MessageConsumerCount;
import com.calnelor.janus.message.entity.MessageConsumerStatistics;
import com.calnelor.janus.message.mapper.MessageConsumerStatisticsMapper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * <p>
 * 信息消息消费统计明细（按分钟） 服务实现类
 * </p>
 *
 */
@Service
public class MessageConsumerStatisticsServiceImpl extends ServiceImpl<MessageConsumerStatisticsMapper, MessageConsumerStatistics> implements IMessageConsumerStatisticsService {

    @Autowired
    private MessageConsumerStatisticsDao messageConsumerStatisticsDao;

    /**
     * The concrete class is injected here, giving access to both addBatch and the inherited
     * remove(wrapper).
     */
    @Autowired
    private MessageConsumerCountServiceImpl messageConsumerCountService;

    @Override
    public void addBatch(List<MessageConsumerStatistics> messageConsumerStatisticsList) {
        messageConsumerStatisticsDao.addBatch(messageConsumerStatisticsList);
    }

    /**
     * All three rollups receive the same now, so they share one yesterday and one set of scopes.
     */
    public void statisticsMessageCount(Date now) {
        statisticsLastDayMessageCount(now);
        statisticsCurrentYearMessageCount(now);
        statisticsCurrentMonthMessageCount(now);
    }

    @Override
    public void statisticsLastDayMessageCount(Date now) {
        // 当前日期时间减一天，就是要统计的日期
        Date yesterDay = DateTimeUtils.addDays(now, -1);
        String yesterdayStr = DateTimeUtils.formatDate(yesterDay);
        // 获得要统计日期的0时0分0秒
        Date zeroTimeOfYesterDay = DateTimeUtils.getZeroTimeOfDate(yesterDay);
        // 获得要统计日期的最后时间
        Date lastTimeOfYesterDay = DateTimeUtils.getLastTimeOfDate(yesterDay);

        // 查询要统计日期的消息消费记录分录
        List<QueryMessageCountDTO> list = messageConsumerStatisticsDao
                .queryMessageCountWithTime(zeroTimeOfYesterDay, lastTimeOfYesterDay);

        // 删除旧的目标日期的数据，防止重复插入
        QueryWrapper<MessageConsumerCount> wrapper = new QueryWrapper<>();
        // Dimension 1 marks the daily rows, and the scope is the full formatted date of yesterday.
        wrapper.eq("dimension", 1);
        wrapper.eq("statistical_scope", yesterdayStr);
        messageConsumerCountService.remove(wrapper);
        if (CollectionUtils.isNotEmpty(list)) {
            List<MessageConsumerCount> entities = new ArrayList<>();
            for (QueryMessageCountDTO dto : list) {
                // Count fields are copied from the query row by property name; dimension, creation
                // time, a new timestamp id and scope are then set explicitly.
                MessageConsumerCount entity = XBeanUtils.copyBeanNoException(dto, MessageConsumerCount.class);
                entity.setDimension(1);
                entity.setCreatedTime(now);
                entity.setId(IdGenerator.generateTimestampId());
                entity.setStatisticalScope(yesterdayStr);
                entities.add(entity);
            }
            messageConsumerCountService.addBatch(entities);
        }
    }

    @Override
    public void statisticsCurrentYearMessageCount(Date now) {
        // 当前日期时间减一天，就是要统计的日期
        Date yesterDay = DateTimeUtils.addDays(now, -1);
        String yesterdayStr = DateTimeUtils.formatDate(yesterDay);
        // 获得要统计日期的最后时间
        Date lastTimeOfYesterDay = DateTimeUtils.getLastTimeOfDate(yesterDay);
        // 获得要统计日期当前年份的0时0分0秒
        Date firstTimeOfCurrentYear = DateTimeUtils.getFirstDateOfCurrentYear(yesterDay);
        // 获取年份
        String currentYear = yesterdayStr.substring(0,4);
        QueryWrapper<MessageConsumerCount> wrapper = new QueryWrapper<>();
        wrapper.eq("dimension", 3);
        wrapper.eq("statistical_scope", currentYear);
        messageConsumerCountService.remove(wrapper);
        List<QueryMessageCountDTO> list = messageConsumerStatisticsDao
                .queryMessageCountWithTime(firstTimeOfCurrentYear, lastTimeOfYesterDay);
        if (CollectionUtils.isNotEmpty(list)) {
            List<MessageConsumerCount> entities = new ArrayList<>();
            for (QueryMessageCountDTO dto : list) {
                MessageConsumerCount entity = XBeanUtils.copyBeanNoException(dto, MessageConsumerCount.class);
                entity.setDimension(3);
                entity.setCreatedTime(now);
                entity.setId(IdGenerator.generateTimestampId());
                entity.setStatisticalScope(currentYear);
                entities.add(entity);
            }
            messageConsumerCountService.addBatch(entities);
        }
    }

    @Override
    public void statisticsCurrentMonthMessageCount(Date now) {
        // 当前日期时间减一天，就是要统计的日期
        Date yesterDay = DateTimeUtils.addDays(now, -1);
        String yesterdayStr = DateTimeUtils.formatDate(yesterDay);
        // 获得要统计日期的最后时间
        Date lastTimeOfYesterDay = DateTimeUtils.getLastTimeOfDate(yesterDay);
        // 获得要统计日期当前月份的0时0分0秒
        Date firstTimeOfCurrentMonth = DateTimeUtils.getFirstDateOfCurrentMonth(yesterDay);
        // 获取年月
        String currentMonth = yesterdayStr.substring(0,7);
        QueryWrapper<MessageConsumerCount> wrapper = new QueryWrapper<>();
        wrapper.eq("dimension", 2);
        wrapper.eq("statistical_scope", currentMonth);
        messageConsumerCountService.remove(wrapper);
        List<QueryMessageCountDTO> list = messageConsumerStatisticsDao
                .queryMessageCountWithTime(firstTimeOfCurrentMonth, lastTimeOfYesterDay);
        if (CollectionUtils.isNotEmpty(list)) {
            List<MessageConsumerCount> entities = new ArrayList<>();
            for (QueryMessageCountDTO dto : list) {
                MessageConsumerCount entity = XBeanUtils.copyBeanNoException(dto, MessageConsumerCount.class);
                entity.setDimension(2);
                entity.setCreatedTime(now);
                entity.setId(IdGenerator.generateTimestampId());
                entity.setStatisticalScope(currentMonth);
                entities.add(entity);
            }
            messageConsumerCountService.addBatch(entities);
        }
    }
}
