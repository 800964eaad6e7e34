/*
 * Holds boolean flags and an integer app id for a user extra-info request; Lombok @Data generates
 * accessors, equals, hashCode and toString.
 */
package com.calnelor.janus.commons.authority.usercenter.request;

import lombok.Data;

@Data
public class MsGetUserExtraInfoRequest {

    private boolean orgs;

    private boolean companies;

    private boolean resources;

    private boolean parentCompanies;

    private boolean currentOrgs;

    private int appId;
}
