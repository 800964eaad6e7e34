package com.calnelor.phoenix.pim.client.model;

import lombok.Data;

/**
 * 信息
 */
@Data
public class MsListBillsInfo {

    private String createTime;

    private String cumulativeAmount;

    private String shareAmount;

    private Long id;
}
