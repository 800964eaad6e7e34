package com.calnelor.phoenix.pim.client.model;

import java.util.List;

import lombok.Data;

/**
 * 请求参数
 */
@Data
public class MsGetStatisticJumpCompanysRequest {

    private List<Long> orgIds;

    private List<MsPimInvoiceParamGroup> paramGroups;

    private Long userGroupId;

    private Integer pageIndex;

    private Integer pageSize;
}
