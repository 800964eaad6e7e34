package com.calnelor.phoenix.pim.client.ucenter.model;

import lombok.Data;

/**
 * 数据对象
 */
@Data
public class MsOrgContent {

    private Long orgId;
}
