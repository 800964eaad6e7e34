package com.calnelor.phoenix.pim.client.model;

import lombok.Data;

/**
 * 请求参数
 */
@Data
public class MsAddBillInfoRequest {

    private String accountantNo;

    private String amountWithTax;

    private Long billId;

    private String billNo;

    private Long invoiceId;

    private String occupationAmount;

    private Integer operationType;

    private String residueOccupationAmount;

    private MsUserInfo userInfo;
}
