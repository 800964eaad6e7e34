package com.calnelor.phoenix.pim.client.model;

import java.util.List;

import lombok.Data;

/**
 * 请求参数
 */
@Data
public class MsCustomFieldAlterRequest {

    private String customField;

    private String customFieldValue;

    private List<Long> invoiceIds;

    private Long operateUserId;

    private String operateUserName;
}
