package com.calnelor.phoenix.pim.bean;


import lombok.Data;

@Data
public class WarrantBill {
    private String accountantNo;
    private String accountantYear;
    private String companyCode;
    private String section;
    private String supplierCode;
    private String taxBillNo;
}
