package com.calnelor.phoenix.pim.bean;


import lombok.Data;

@Data
public class PimVerifyResult {
    private Long invoiceId;
    private String message;
    private Long verifyId;
    private Integer code;
}
