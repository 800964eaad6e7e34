/*
 * Holds one organization entry from the tax-number lookup's result content, and Lombok @Data
 * generates its accessors, equals, hashCode and toString. Numeric fields are primitives, so unset
 * values read as 0 rather than null, and UserCenterApiService matches entries on tenantId.
 */
package com.calnelor.phoenix.pim.client.ucenter.model;

import lombok.Data;

@Data
public class MsOrgInfoResponseContent {

    /**
     * 组织ID
     */
    private long orgId;

    /**
     * 组织代码
     */
    private String orgCode;

    /**
     * 组织名称
     */
    private String orgName;

    /**
     * 租户ID
     */
    private long tenantId;

    /**
     * 公司ID
     */
    private long companyId;

    /**
     * 上级组织 ID
     */
    private long parentId;

    /**
     * 上级组织链
     */
    private String parentIds;

    /**
     * 组织类型
     */
    private int orgType;

    /**
     * 税号
     */
    private String taxNum;

    /**
     * 公司名称
     */
    private String companyName;

    /**
     * 组织描述
     */
    private String orgDesc;

    /**
     * 组织状态
     */
    private int status;


}
