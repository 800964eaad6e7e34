package com.calnelor.phoenix.pim.client.ucenter.model;

import lombok.Data;

/**
 * 响应结果
 */
@Data
public class MsSingleOrgResponse {

    private SingleOrgBean result;

    private Integer code;

    private String message;
}
