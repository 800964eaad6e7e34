package com.calnelor.phoenix.pim.client.model;

import lombok.Data;

/**
 * 请求参数
 */
@Data
public class MsSaveBillInfoRequest {

    private String accountantNo;

    private String accountantYear;

    private String billAmount;

    private Long billId;

    private String billNo;

    private String section;

    private String supplierCode;

    private String supplierName;

    private MsUserInfo userInfo;
}
