package com.calnelor.phoenix.pim.client.model;

import java.util.List;

import lombok.Data;

/**
 * 请求参数
 */
@Data
public class MsPimInvoiceDownloadCustomExportRequest {

    private Long downloadGroupId;

    private Integer downloadType;

    private Long downloadUserId;

    private String downloadUserName;

    private Long groupId;

    private List<Long> orgIds;
}
