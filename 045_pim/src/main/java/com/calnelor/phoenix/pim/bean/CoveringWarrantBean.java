package com.calnelor.phoenix.pim.bean;

import java.util.List;

import lombok.Data;

@Data
public class CoveringWarrantBean {
    private List<com.calnelor.phoenix.pim.bean.CoveringWarrant> coveringWarrant;
    private Long groupId;
    private Long sysUserId;
    private String sysUserName;
}
