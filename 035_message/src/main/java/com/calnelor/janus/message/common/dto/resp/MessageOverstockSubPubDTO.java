package com.calnelor.janus.message.common.dto.resp;

import java.util.Date;
import lombok.Data;

/**
 * 订阅方按发布的积压统计
 */
@Data
public class MessageOverstockSubPubDTO {

    private String subAppKey;
    private String subAppRemark;
    private String pubAppKey;
    private String pubAppRemark;
    private String pubCode;
    private String pubCodeRemark;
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
}
