package com.calnelor.phoenix.pim.client.model;

import lombok.Data;

/**
 * 请求参数
 */
@Data
public class MsPimInvoiceUploadAttachImagesRequest {

    private Integer imageFrom;

    private String imageUrl;

    private Long invoiceId;

    private Long uploadUserId;
}
