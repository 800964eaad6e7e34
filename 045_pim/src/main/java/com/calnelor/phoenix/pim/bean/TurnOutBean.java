package com.calnelor.phoenix.pim.bean;

import lombok.Data;

import java.util.List;

/**
 * 转出参数
 */
@Data
public class TurnOutBean {
    //发票号码
    private String invoiceNo;
    //发票代码
    private String invoiceCode;
    //转出状态
    private Integer turnOutStatus;
    //转出期间
    private String turnOutPeriod;
    //转出类型
    private Integer turnOutType;
    //转出金额
    private String turnOutAmount;
    //转出说明
    private String turnOutRemark;
    //用户组织权限
    private List<Long> orgIdList;
    //用户组织权限
    private Long groupId;
    //更新人ID
    private long userId;
    //更新人姓名
    private String userName;
}
