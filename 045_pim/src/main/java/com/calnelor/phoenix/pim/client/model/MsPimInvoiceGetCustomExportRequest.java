package com.calnelor.phoenix.pim.client.model;

import lombok.Data;

/**
 * 请求参数
 */
@Data
public class MsPimInvoiceGetCustomExportRequest {

    private Long groupId;

    private Long userId;

    private String pageId;
}
