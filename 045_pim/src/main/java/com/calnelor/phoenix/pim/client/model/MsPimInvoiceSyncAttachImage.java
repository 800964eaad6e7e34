package com.calnelor.phoenix.pim.client.model;

import lombok.Data;

/**
 * 数据对象
 */
@Data
public class MsPimInvoiceSyncAttachImage {

    private Long createUserId;

    private Long imageId;

    private Integer imageStatus;

    private String imageUrl;
}
