package com.calnelor.janus.message.common.dto.resp;

import java.util.Date;
import java.util.List;
import lombok.Data;

/**
 * 订阅方积压统计
 */
@Data
public class MessageOverstockSubDTO {

    private String subAppKey;
    private String subAppRemark;
    private Integer pushQuantity;
    private Integer pullQuantity;
    private Integer ackQuantity;
    private Integer overstockQuantity;
    private Double overstockRatio;
    private Double ackRatio;
    private Boolean overStockQuantityLimitAlarm;
    private Boolean overStockRatioLimitAlarm;
    private Boolean ackRatioLimitAlarm;
    private Date startTime;
    private Date endTime;
    private List<MessageOverstockSubPubDTO> subPubDTOs;
}
