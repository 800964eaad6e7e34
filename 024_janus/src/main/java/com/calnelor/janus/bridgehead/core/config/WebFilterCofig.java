/*
 * Holds web filter settings, with filtering on unless enable is set to false.
 */
package com.calnelor.janus.bridgehead.core.config;

import lombok.Data;

@Data
public class WebFilterCofig {

    private boolean enable = true;
    private String exclude;
}
