package com.calnelor.phoenix.pim.client.model;

import java.util.List;

import lombok.Data;

/**
 * 请求参数
 */
@Data
public class MsExportDetailRequest {

    private Long downloadGroupId;

    private List<Long> itemIds;

    private List<MsParamGroup> paramGroups;

    private MsUserInfo userInfo;
}
