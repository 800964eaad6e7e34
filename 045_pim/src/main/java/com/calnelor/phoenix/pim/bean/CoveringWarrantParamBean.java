package com.calnelor.phoenix.pim.bean;

import lombok.Data;

import java.util.List;

/**
 * 查询过渡凭证入参
 */
@Data
public class CoveringWarrantParamBean {
    //主键集合
    private List<Long> ids; ;
    //付款主体
    private List<String> payeeSubject;
    //合同编号
    private String contractNo;
    //客户名称
    private String customName;
    //付款方名称
    private String payerName;
    //开票日期
    private String issuingDate;
    //金额大于
    private String maxTaxAmount;
    //金额小于
    private String minTaxAmount;
    //代开单号
    private String taxBillNo;
    //拣货单号
    private String pickLoadCode;
    //审核状态
    private Integer auditStatus;
    //加收状态
    private Integer chargeUpStatus;
}
