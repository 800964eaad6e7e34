package com.calnelor.phoenix.pim.bean;


import java.math.BigDecimal;
import lombok.Data;

@Data
public class AccountantInfo {
    private String accountantNo;
    private String accountantYear;
    private String assignment;
    private String chargeUpPeriod;
    private String companyCode;
    private String reText;
    private String section;
    private String taxCode;
    private BigDecimal totalTaxAmount;
}
