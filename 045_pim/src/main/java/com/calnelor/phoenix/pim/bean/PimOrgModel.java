package com.calnelor.phoenix.pim.bean;


import lombok.Data;

@Data
public class PimOrgModel {
    private String companyNo;
    private Long orgStructId;
}
