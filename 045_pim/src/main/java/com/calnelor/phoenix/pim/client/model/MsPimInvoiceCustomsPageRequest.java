package com.calnelor.phoenix.pim.client.model;

import java.util.List;

import lombok.Data;

/**
 * 请求参数
 */
@Data
public class MsPimInvoiceCustomsPageRequest {

    private Integer currentPage;

    private MsCustomsCriteria customsCriteria;

    private List<Long> orgIds;

    private Integer pageSize;
}
