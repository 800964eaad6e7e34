package com.calnelor.phoenix.pim.client.model;

import lombok.Data;

/**
 * 数据对象
 */
@Data
public class MsGetTaxNoQuotaRespParam {

    private String authTaxPeriod;

    private Long groupId;

    private Long purchaserCompanyId;

    private String purchaserTaxNo;

    private String totalQuota;

    private String usableQuota;

    private String usedQuota;
}
