package com.calnelor.phoenix.pim.client.model;

import java.util.List;

import lombok.Data;

/**
 * 数据对象
 */
@Data
public class MsListCustomsModel {

    private List<MsListCustomsMain> listCustomsMain;

    private Integer total;
}
