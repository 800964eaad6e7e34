package com.calnelor.phoenix.pim.bean;

import java.util.List;

import lombok.Data;

@Data
public class CustomsParamBean {
    private String contractNo;
    private String customsCode;
    private String deliveryNo;
    private String exportPort;
    private List<Long> ids;
    private String maxDeclareDate;
    private String maxTotalAmount;
    private String minDeclareDate;
    private String minTotalAmount;
    private String sendName;
}
