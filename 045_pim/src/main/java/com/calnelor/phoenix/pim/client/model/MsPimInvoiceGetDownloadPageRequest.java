package com.calnelor.phoenix.pim.client.model;

import lombok.Data;

/**
 * 请求参数
 */
@Data
public class MsPimInvoiceGetDownloadPageRequest {

    private Long downloadUserId;

    private Integer pageIndex;

    private Integer pageSize;
}
