/*
 * Contract for custom per-API handling that receives an API definition with the servlet request
 * and response.
 */
package com.calnelor.janus.framework.record.interceptor;

import com.calnelor.janus.config.core.dto.ApiDto;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public interface IHttpDiyFlowHandler {
    void flowDiyHandle(ApiDto entity,
                       HttpServletRequest request,
                       HttpServletResponse response);
}
