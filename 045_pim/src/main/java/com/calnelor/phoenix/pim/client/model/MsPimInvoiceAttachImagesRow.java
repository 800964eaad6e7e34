package com.calnelor.phoenix.pim.client.model;

import lombok.Data;

/**
 * 列表行
 */
@Data
public class MsPimInvoiceAttachImagesRow {

    private String createTime;

    private Long createUserId;

    private Long id;

    private Integer imageFrom;

    private Long imageId;

    private Integer imageStatus;

    private String imageUrl;

    private Long invoiceId;

    private String updateTime;

    private Long updateUserId;
}
