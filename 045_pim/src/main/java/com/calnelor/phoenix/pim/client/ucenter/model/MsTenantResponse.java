package com.calnelor.phoenix.pim.client.ucenter.model;

import java.util.List;

import lombok.Data;

/**
 * 响应结果
 */
@Data
public class MsTenantResponse {

    private Result result;

    private Integer code;

    private String message;

    @Data
    public static class Result {

        private List<TenantBean> content;
    }

    @Data
    public static class TenantBean {

        private String tenantId;
    }
}
