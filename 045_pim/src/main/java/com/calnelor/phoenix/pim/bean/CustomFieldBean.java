package com.calnelor.phoenix.pim.bean;

import java.util.List;

import lombok.Data;

@Data
public class CustomFieldBean {
    private String businessNo;
    private String customFieldType;
    private String customFieldValue;
    private Long groupId;
    private String invoiceCode;
    private String invoiceNo;
    private List<Long> orgIdList;
    private Long userId;
    private String userName;
}
