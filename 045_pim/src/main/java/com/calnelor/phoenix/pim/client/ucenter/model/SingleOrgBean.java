package com.calnelor.phoenix.pim.client.ucenter.model;

import java.util.List;

import lombok.Data;

/**
 * 数据对象
 */
@Data
public class SingleOrgBean {

    private List<OrgExtension> extensions;
}
