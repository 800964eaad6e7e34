/*
 * Declares two remote calls, each taking its own request model plus the servlet request and
 * response and returning an Object; the implementation posts the model as JSON to the URL
 * configured under the key named in each method's comment.
 */
package com.calnelor.janus.bridgehead.integration.service;

import com.calnelor.janus.bridgehead.integration.model.InfoRequestejgaorre;
import com.calnelor.janus.bridgehead.integration.model.InfoRequestfsiulcgd;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public interface IJanusService {
    /**
     * 调用接口：janus.action.fwoakrsl
     *
     * @param info
     * @return
     */
    Object fwoakrsl(InfoRequestejgaorre info, HttpServletRequest request, HttpServletResponse response);

    /**
     * 调用接口：janus.action.dgmcxgmm
     *
     * @param info
     * @return
     */
    Object dgmcxgmm(InfoRequestfsiulcgd info, HttpServletRequest request, HttpServletResponse response);
}
