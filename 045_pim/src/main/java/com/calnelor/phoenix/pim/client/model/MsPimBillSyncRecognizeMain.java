package com.calnelor.phoenix.pim.client.model;

import lombok.Data;

/**
 * 数据对象
 */
@Data
public class MsPimBillSyncRecognizeMain {

    private String accountantNo;

    private String billNo;

    private Integer bussinessType;
}
