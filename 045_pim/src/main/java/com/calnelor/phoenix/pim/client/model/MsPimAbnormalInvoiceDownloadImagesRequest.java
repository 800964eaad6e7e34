package com.calnelor.phoenix.pim.client.model;

import java.util.List;

import lombok.Data;

/**
 * 请求参数
 */
@Data
public class MsPimAbnormalInvoiceDownloadImagesRequest {

    private Long downloadGroupId;

    private Long downloadUserId;

    private String downloadUserName;

    private List<MsAbnormalInvoiceImageModel> images;
}
