package com.calnelor.janus.bridgehead.integration.model;

import lombok.Data;

import java.util.List;

/**
 * 结算单（订单查询返回）
 */
@Data
public class SettlementParam {

    private SettlementMain main;
    private List<SettlementDetail> details;
}
