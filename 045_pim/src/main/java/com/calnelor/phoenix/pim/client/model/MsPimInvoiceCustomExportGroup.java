package com.calnelor.phoenix.pim.client.model;

import lombok.Data;

/**
 * 数据对象
 */
@Data
public class MsPimInvoiceCustomExportGroup {

    private String fields;

    private Long groupId;

    private String groupName;
}
