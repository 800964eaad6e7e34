package com.calnelor.janus.message.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.calnelor.janus.message.common.dto.query.QMessageMonitorDTO;
import com.calnelor.janus.message.common.dto.resp.MessageOverstockSubDTO;
import com.calnelor.janus.message.common.dto.resp.MessageOverstockSubPubDTO;
import com.calnelor.janus.message.entity.MessageOverstockStatistics;

import java.util.Date;
import java.util.List;

import org.apache.ibatis.annotations.Delete;
import org.apache.ibatis.annotations.Param;

/**
 * <p>
 * 消息积压统计 Mapper 接口
 * </p>
 *
 */
public interface MessageOverstockStatisticsMapper extends BaseMapper<MessageOverstockStatistics> {

    /**
     * 批量新增
     *
     * @param statistics
     */
    void addBatch(List<MessageOverstockStatistics> statistics);

    /**
     * 消息监控统计量
     *
     * @param query
     * @return
     */
    int queryOverstockMessageCount(QMessageMonitorDTO query);

    /**
     * 消息统计信息
     *
     * @param query
     * @return
     */
    List<MessageOverstockSubDTO> queryOverstockMessageInfo(QMessageMonitorDTO query);

    /**
     * 查询订阅者消息堆积详情
     *
     * @param query
     * @return
     */
    List<MessageOverstockSubPubDTO> queryOverstockMessageDetailsInfo(QMessageMonitorDTO query);

    /**
     * 清空过期数据
     *
     * @param expireDate
     */
    @Delete("delete from t_message_overstock_statistics where created_time < #{expireDate}")
    void deleteExpire(@Param("expireDate") Date expireDate);
}
