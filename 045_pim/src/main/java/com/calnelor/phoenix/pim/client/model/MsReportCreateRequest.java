package com.calnelor.phoenix.pim.client.model;

import lombok.Data;

/**
 * 请求参数
 */
@Data
public class MsReportCreateRequest {

    private Integer accountantType;

    private String generateMonth;

    private MsUserInfo userInfo;
}
