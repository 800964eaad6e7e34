package com.calnelor.phoenix.pim.client.ucenter.model;

import java.util.List;

import lombok.Data;

/**
 * 响应结果
 */
@Data
public class MsUserOrgInfoResponse {

    private Result result;

    private Integer code;

    private String message;

    @Data
    public static class Result {

        private List<OrgInfoBean> currentOrgs;

        private List<CompanyBean> parentCompanies;

        @Data
        public static class CompanyBean {

            private Long orgId;
        }

        @Data
        public static class OrgInfoBean {

            private Long orgId;
        }
    }
}
