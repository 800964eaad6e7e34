package com.calnelor.phoenix.pim.client.model;

import java.util.List;

import lombok.Data;

/**
 * 请求参数
 */
@Data
public class MsPimInvoiceModifyBizTagRequest {

    private String bizTag1;

    private String bizTag2;

    private String bizTag3;

    private List<Long> invoiceIds;

    private String modifyRemark;

    private Long modifyUserId;

    private String modifyUserName;

    private List<Long> orgIds;

    private Long userGroupId;
}
