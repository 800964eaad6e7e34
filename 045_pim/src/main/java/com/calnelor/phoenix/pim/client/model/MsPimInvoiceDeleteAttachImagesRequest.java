package com.calnelor.phoenix.pim.client.model;

import java.util.List;

import lombok.Data;

/**
 * 请求参数
 */
@Data
public class MsPimInvoiceDeleteAttachImagesRequest {

    private Long deleteUserId;

    private List<Long> imageIds;
}
