/*
 * Exposes five POST endpoints under /api/janus. Each takes the raw request body as a String and
 * passes it, with the servlet request and response, straight to IJanusService. Whatever the
 * service returns becomes the response body. The controller keeps no state and does no parsing or
 * validation, so any checks on the body happen in the service.
 */
package com.calnelor.janus.bridgehead.integration.controller;

import com.calnelor.janus.bridgehead.integration.service.IJanusService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

/**
 * The Swagger annotations only describe the endpoints in generated API docs; routing comes from
 * the request mappings below.
 */
@Api(value = "示例集团", tags = "示例集团集成接口", description = "提供示例集团与票易通数据交互集成接口")
@RestController
@RequestMapping("/api/janus")
public class JanusController {


    /**
     * Injected by Spring; every endpoint delegates to this single service.
     */
    @Autowired
    private IJanusService janusService;

    /**
     * The body is passed through unparsed, so the fields needed to obtain a token are set by the
     * service.
     */
    @ApiOperation(value = "使用client信息获取用户token", notes = "使用票易通提供的密匙获取用户token进行登录", produces = "application/json")
    @RequestMapping(value = "/userToken", method = RequestMethod.POST)
    @ResponseBody
    public Object userToken(@RequestBody String body, HttpServletRequest request, HttpServletResponse response){
        return  janusService.userToken(body,request,response);
    }

    @ApiOperation(value = "销项-上传单据", notes = "将开票数据组织成单据信息上传至票易通进行开票", produces = "application/json")
    @RequestMapping(value = "/uploadBill", method = RequestMethod.POST)
    @ResponseBody
    public Object uploadBill(@RequestBody String body, HttpServletRequest request, HttpServletResponse response){
        return  janusService.uploadBill(body,request,response);
    }

    /**
     * Per its notes, this is the first of two steps: it submits the invoice key data and yields a
     * message id used by getDetailsVerifyInvoice.
     */
    @ApiOperation(value = "发票查验请求上传", notes = "使用发票关键信息对发票进行查验并获取详细发票信息", produces = "application/json")
    @RequestMapping(value = "/invoiceVerifyUpload", method = RequestMethod.POST)
    @ResponseBody
    public Object invoiceVerifyUpload(@RequestBody String body, HttpServletRequest request, HttpServletResponse response){
        return  janusService.invoiceVerifyUpload(body,request,response);
    }

    /**
     * Second verification step: the body should carry the message id returned by
     * invoiceVerifyUpload.
     */
    @ApiOperation(value = "查询查验明细", notes = "使用发票查验请求获取的消息id获取查验结果", produces = "application/json")
    @RequestMapping(value = "/getDetailsVerifyInvoice", method = RequestMethod.POST)
    @ResponseBody
    public Object getDetailsVerifyInvoice(@RequestBody String body, HttpServletRequest request, HttpServletResponse response){
        return  janusService.getDetailsVerifyInvoice(body,request,response);
    }

    @ApiOperation(value = "业务状态变更通用接口", notes = "将业务系统的发票业务状态同步至票易通", produces = "application/json")
    @RequestMapping(value = "/businessStatusChange", method = RequestMethod.POST)
    @ResponseBody
    public Object businessStatusChange(@RequestBody String body, HttpServletRequest request, HttpServletResponse response){
        return  janusService.businessStatusChange(body,request,response);
    }

}
