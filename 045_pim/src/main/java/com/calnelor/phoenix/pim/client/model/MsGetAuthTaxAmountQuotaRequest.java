package com.calnelor.phoenix.pim.client.model;

import lombok.Data;

/**
 * 请求参数
 */
@Data
public class MsGetAuthTaxAmountQuotaRequest {

    private String authTaxPeriod;

    private Long groupId;

    private Long purchaserCompanyId;

    private String purchaserTaxNo;
}
