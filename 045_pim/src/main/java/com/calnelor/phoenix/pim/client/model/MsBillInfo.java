package com.calnelor.phoenix.pim.client.model;

import lombok.Data;

/**
 * 信息
 */
@Data
public class MsBillInfo {

    private String accountantNo;

    private String accountantYear;

    private String billNo;

    private Integer bussinessType;

    private String companyCode;

    private String section;
}
