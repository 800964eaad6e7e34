package com.calnelor.phoenix.pim.bean;

import lombok.Data;

/**
 * OFD 转图片服务的应答
 */
@Data
public class TransferOfdToPictureResponse {
    private String code;
    private String message;
    private Result result;

    @Data
    public static class Result {
        private String imageUrl;
    }
}
