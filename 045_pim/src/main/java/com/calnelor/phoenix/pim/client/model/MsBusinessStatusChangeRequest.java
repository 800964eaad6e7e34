package com.calnelor.phoenix.pim.client.model;

import java.util.List;

import lombok.Data;

/**
 * 请求参数
 */
@Data
public class MsBusinessStatusChangeRequest {

    private String businessAmount;

    private String businessDate;

    private String businessNo;

    private String businessOperateType;

    private String businessOperateUserName;

    private String businessRemark;

    private Integer businessStatus;

    private Integer businessType;

    private Long groupId;

    private String invoiceCode;

    private String invoiceNo;

    private List<Long> orgIds;

    private String salesbillNo;

    private String sysUserName;
}
