package com.calnelor.phoenix.pim.client.model;

import java.util.List;

import lombok.Data;

/**
 * 请求参数
 */
@Data
public class MsPimInvoiceCoveringWarrantPageRequest {

    private MsCoveringWarrantCriteria coveringWarrantCriteria;

    private Integer currentPage;

    private List<Long> orgIds;

    private Integer pageSize;
}
