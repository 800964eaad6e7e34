/*
 * Declares the MessageConsumerStatistics service: a batch insert of statistics rows, plus three
 * void jobs that each take a Date and are named for the last day, current year and current month.
 */
package com.calnelor.janus.message.core.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.calnelor.janus.message.entity.MessageConsumerStatistics;

import java.util.Date;
import java.util.List;

/**
 * <p>
 * 渠道端推送成功数据统计表 服务类
 * </p>
 *
 */
public interface IMessageConsumerStatisticsService extends IService<MessageConsumerStatistics> {

    void addBatch(List<MessageConsumerStatistics> statisticsList);
    void statisticsLastDayMessageCount(Date beforeDate);
    void statisticsCurrentYearMessageCount(Date beforeDate);
    void statisticsCurrentMonthMessageCount(Date beforeDate);
}
