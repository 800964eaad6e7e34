/*
 * Contract for clients that fetch a set of resource codes for a token and app id, each identified
 * by a version string.
 */
package com.calnelor.janus.commons.authority.usercenter.resourcecode;

import java.util.Set;

public interface ResourceCodeClient {

    String version();

    Set<String> fetchResources(String token, String appId) throws Exception;

}
