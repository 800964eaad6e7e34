package com.calnelor.phoenix.pim.client.model;

import java.util.List;

import lombok.Data;

/**
 * 请求参数
 */
@Data
public class MsPimInvoiceModifyDataOkFlagRequest {

    private Long invoiceId;

    private String modifyRemark;

    private Long modifyUserId;

    private String modifyUserName;

    private List<Long> orgIds;

    private MsPimInvoiceCompareInfoRow recogInfo;
}
