package com.calnelor.phoenix.pim.client.model;

import lombok.Data;

/**
 * 请求参数
 */
@Data
public class MsUpdateEffectiveTaxAmountRequest {

    private String effectiveTaxAmount;

    private Long id;

    private Long updateUserId;

    private String updateUserName;
}
