package com.calnelor.janus.message.common.dto.query;

import lombok.Data;

/**
 * QConsumerSpentDto 消息消费耗时查询条件
 *
 *
 **/
@Data
public class QConsumerSpentDto {

    /**
     * 开始时间
     *
     */
    private String startDate;

    /**
     * 结束时间
     *
     */
    private String endDate;

    /**
     * 消费记录表名
     *
     */
    private String tbName;

    /**
     * 接收者appKey
     */
    private String subAppKey;

    /**
     * 消息类型
     */
    private String pubCode;

}
