package com.calnelor.phoenix.pim.bean;

import java.util.List;

import lombok.Data;

@Data
public class WarrantBillBean {
    private Long groupId;
    private Long sysUserId;
    private String sysUserName;
    private List<com.calnelor.phoenix.pim.bean.WarrantBill> warrantBill;
}
