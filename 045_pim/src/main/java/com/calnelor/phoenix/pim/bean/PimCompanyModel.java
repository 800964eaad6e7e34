package com.calnelor.phoenix.pim.bean;


import lombok.Data;

@Data
public class PimCompanyModel {
    private String bankName;
    private String bankNo;
    private String companyCode;
    private Long companyId;
    private String companyName;
    private String companyPhone;
    private String groupCode;
    private Long groupId;
    private String locationAddr;
    private String taxNum;
}
