package com.calnelor.phoenix.pim.client.ucenter.model;

import java.util.List;

import lombok.Data;

/**
 * 响应结果
 */
@Data
public class MsOrgResponse {

    private Integer code;

    private Result result;

    private String message;

    @Data
    public static class Result {

        private List<MsOrgContent> content;

        private Long totalElements;
    }
}
