package com.calnelor.phoenix.pim.client.model;

import java.util.List;

import lombok.Data;

/**
 * 响应结果
 */
@Data
public class MsPimInvoiceGetAttachImagesResponse {

    private Integer code;

    private List<MsPimInvoiceAttachImagesRow> result;

    private String message;
}
