package com.calnelor.phoenix.pim.client.model;

import java.util.List;

import lombok.Data;

/**
 * 请求参数
 */
@Data
public class MsBatchUpdateTurnOutRequest {

    private List<Long> invoiceIds;

    private String turnOutAmount;

    private String turnOutRemark;

    private Integer turnOutStatus;

    private Integer turnOutType;

    private MsUserInfo userInfo;
}
