/*
 * Lombok data holder for one API's REST details, keyed by apiId, with headers, params and bodies
 * held as strings.
 */
package com.calnelor.janus.generator.domain;

import lombok.Data;

@Data
public class ApiRestEntity {

    private String apiId;
    private String requestHeaders;
    private String queryParams;
    private String requestBodyExample;
    private String responseBody;
    private String requestBodyDesc;
    private String responseBodyDesc;

}
