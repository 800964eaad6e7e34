package com.calnelor.phoenix.pim.client.ucenter.model;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 请求参数
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class MsOrgRequest {

    private String orgCode;
}
