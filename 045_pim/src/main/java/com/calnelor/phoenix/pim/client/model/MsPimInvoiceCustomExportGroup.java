package com.calnelor.phoenix.pim.client.model;

import java.util.List;

import lombok.Data;

/**
 * 数据对象
 */
@Data
public class MsPimInvoiceCustomExportGroup {

    private List<MsPimInvoiceCustomExportField> fields;

    private Long groupId;

    private String groupName;
}
