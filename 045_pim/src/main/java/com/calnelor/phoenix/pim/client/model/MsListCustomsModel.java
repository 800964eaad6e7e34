package com.calnelor.phoenix.pim.client.model;

import lombok.Data;

/**
 * 数据对象
 */
@Data
public class MsListCustomsModel {

    private String listCustomsMain;

    private Integer total;
}
