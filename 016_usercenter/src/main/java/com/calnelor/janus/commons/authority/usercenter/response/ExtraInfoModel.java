/*
 * Response model carrying a set of resource codes, with Lombok-generated accessors and toString.
 */
package com.calnelor.janus.commons.authority.usercenter.response;

import java.util.Set;

import lombok.Data;
import lombok.ToString;

@Data
@ToString
public class ExtraInfoModel {

    /*
     * 资源码
     */
    protected Set<String> resourceCodes;
}
