package com.calnelor.phoenix.pim.client.model;

import java.util.List;

import lombok.Data;

/**
 * 请求参数
 */
@Data
public class MsPimInvoiceSaveCustomExportRequest {

    private List<MsPimInvoiceCustomExportField> fields;

    private Long pageId;

    private Long saveGroupId;

    private String saveGroupName;

    private Long saveUserId;

    private String saveUserName;
}
