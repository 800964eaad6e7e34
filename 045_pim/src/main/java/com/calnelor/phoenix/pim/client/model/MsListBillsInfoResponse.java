package com.calnelor.phoenix.pim.client.model;

import java.util.List;

import lombok.Data;

/**
 * 响应结果
 */
@Data
public class MsListBillsInfoResponse {

    private Integer code;

    private String message;

    private List<MsListBillsInfo> result;

    private Integer total;

    public MsListBillsInfoResponse code(Integer code) {
        this.code = code;
        return this;
    }

    public MsListBillsInfoResponse message(String message) {
        this.message = message;
        return this;
    }

    public MsListBillsInfoResponse result(List<MsListBillsInfo> result) {
        this.result = result;
        return this;
    }

    public MsListBillsInfoResponse total(Integer total) {
        this.total = total;
        return this;
    }
}
