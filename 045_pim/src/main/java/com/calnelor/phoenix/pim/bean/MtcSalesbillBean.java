package com.calnelor.phoenix.pim.bean;

import java.util.Date;

import lombok.Data;

@Data
public class MtcSalesbillBean {
    private Date createTime;
    private Long salesbillId;
}
