package com.calnelor.phoenix.pim.client.ucenter.model;

import java.util.List;

import lombok.Data;

/**
 * 响应结果
 */
@Data
public class MsOrgInfoResponse {

    private Integer code;

    private Result result;

    private String message;

    /**
     * Static nested, so mappers can build Result without an outer instance; totalElements is a
     * Long.
     */
    @Data
    public static class Result {

        private Long totalElements;

        private List<MsOrgInfoResponseContent> content;
    }
}
