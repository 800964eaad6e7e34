package com.calnelor.phoenix.pim.client.ucenter.model;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 请求参数
 */
@Data
@Accessors(chain = true)
public class OrgRequest {

    private Boolean rootOrg;

    private String taxNum;

    private Long tenantId;
}
