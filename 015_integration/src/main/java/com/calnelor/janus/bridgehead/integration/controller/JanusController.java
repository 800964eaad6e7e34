/*
 * Exposes two POST endpoints under /api/janus that bind a JSON body to a request model and hand
 * it, with the servlet request and response, to IJanusService; the service's return value is
 * serialized as the response body.
 */
package com.calnelor.janus.bridgehead.integration.controller;

import com.calnelor.janus.bridgehead.integration.model.InfoRequestUploadBill;
import com.calnelor.janus.bridgehead.integration.model.InfoRequestUserToken;
import com.calnelor.janus.bridgehead.integration.service.IJanusService;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "/api/janus")
public class JanusController {

	@Autowired
	private IJanusService janusService;

	/**
	 * Request and response go through unchanged, and the controller adds no validation or error
	 * handling, so any exception from the service propagates to Spring.
	 */
	@RequestMapping(value = "/userToken", method = RequestMethod.POST)
	@ResponseBody
	public Object userToken(@RequestBody InfoRequestUserToken model, HttpServletRequest request, HttpServletResponse response) {

		return janusService.userToken(model, request, response);
	}
	
	@RequestMapping(value = "/uploadBill", method = RequestMethod.POST)
	@ResponseBody
	public Object uploadBill(@RequestBody InfoRequestUploadBill model, HttpServletRequest request, HttpServletResponse response) {

		return janusService.uploadBill(model, request, response);
	}
	
}
