/*
 * Declares the MessageOverstockStatistics service, which is fed from MessageOverstockRecord lists.
 * Statistics are saved from those records, deleted by an Integer day count, paged for monitor
 * queries, and listed as MessageOverstockStatisticsDTO details.
 */
package com.calnelor.janus.message.core.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.calnelor.janus.message.common.dto.QueryPage;
import com.calnelor.janus.message.common.dto.query.QMessageMonitorDTO;
import com.calnelor.janus.message.common.dto.query.QMessageMonitorDetailsDTO;
import com.calnelor.janus.message.common.dto.resp.MessageOverstockStatisticsDTO;
import com.calnelor.janus.message.entity.MessageOverstockRecord;
import com.calnelor.janus.message.entity.MessageOverstockStatistics;
import com.calnelor.janus.message.uitls.PageUtils;

import java.util.List;

/**
 * <p>
 * 故障数据统计表 服务类
 * </p>
 *
 */
public interface IMessageOverstockStatisticsService extends IService<MessageOverstockStatistics> {

    /**
     * The input has the same type that IMessageOverstockRecordService.queryOverstockRecord returns
     * for a fault time window, so that result can be passed straight in.
     */
    void saveMessageOverstockStatistics(List<MessageOverstockRecord> recordList);

    void deleteExpire(Integer days);

    PageUtils queryPage(QueryPage queryPage, QMessageMonitorDTO monitorDTO);

    List<MessageOverstockStatisticsDTO> queryDetails(QMessageMonitorDetailsDTO monitorDTO);
}
