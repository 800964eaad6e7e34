package com.calnelor.phoenix.pim.client.model;

import java.util.List;

import lombok.Data;

/**
 * 数据对象
 */
@Data
public class MsParamGroup {

    private List<MsParam> params;

    public MsParamGroup params(List<MsParam> params) {
        this.params = params;
        return this;
    }
}
