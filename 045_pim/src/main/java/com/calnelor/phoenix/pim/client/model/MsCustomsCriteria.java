package com.calnelor.phoenix.pim.client.model;

import lombok.Data;

/**
 * 查询条件
 */
@Data
public class MsCustomsCriteria {

    private String contractNo;

    private String customsCode;

    private String deliveryNo;

    private String exportPort;

    private String maxDeclareDate;

    private String maxTotalAmount;

    private String minDeclareDate;

    private String minTotalAmount;

    private String sendName;
}
