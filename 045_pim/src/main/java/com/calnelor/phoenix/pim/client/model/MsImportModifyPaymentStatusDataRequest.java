package com.calnelor.phoenix.pim.client.model;

import lombok.Data;

/**
 * 请求参数
 */
@Data
public class MsImportModifyPaymentStatusDataRequest {

    private Long fileSize;

    private String uploadFileName;

    private Long downloadGroupId;

    private Long downloadUserId;

    private String downloadUserName;
}
