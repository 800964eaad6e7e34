/*
 * Reads and writes a token key for one servlet request, using the same name as a request header
 * name and as a request attribute name.
 */
package com.calnelor.janus.commons.integration.user.utils;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;

public class BiTokenKey {

    public static final String BI_TOKEN_KEY = "BI_TOKEN_KEY";

    public static void set(HttpServletRequest request, String tokenKey) {
        request.setAttribute(BI_TOKEN_KEY, tokenKey);
    }

    /**
     * A non-empty header takes priority over the attribute, so a value stored with set is returned
     * only when the header is absent or empty; returns null if neither holds a value.
     */
    public static String get(HttpServletRequest request) {
        String tokenKey = request.getHeader(BI_TOKEN_KEY);
        if (StringUtils.isNotEmpty(tokenKey)) {
            return tokenKey;
        } else {
            return (String) request.getAttribute(BI_TOKEN_KEY);
        }
    }

}
