package com.calnelor.phoenix.pim.client.model;

import java.util.List;

import lombok.Data;

/**
 * 请求参数
 */
@Data
public class MsPimInvoiceRetreatRequest {

    private List<Long> invoiceIds;

    private String retreatRemark;

    private Long retreatUserId;

    private String retreatUserName;

    private Integer sellerViewImageFlag;
}
