/*
 * Exposes REST endpoints under /api/janus that pass the raw request body or query values to
 * ApiService unchanged and return its string result as the response body. No parsing or validation
 * happens at this layer.
 */
package com.calnelor.janus.jjinn.controller;

import com.calnelor.janus.jjinn.service.ApiService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

@Api(value = "示例集团",
        tags ="示例集团集成接口", description = "提供示例集团与票易通数据交互集成接口")
@RestController
@RequestMapping("/api/janus")
public class ApiController {

    /**
     * This is the only collaborator, and every endpoint is a one-line delegation, so any change in
     * behavior belongs in ApiService.
     */
    @Autowired
    private ApiService apiService;

    @ApiOperation(value = "使用client信息获取用户token", notes = "使用票易通提供的密匙获取用户token进行登录", produces = "application/json")
    @RequestMapping(value = "/userToken", method = RequestMethod.POST)
    @ResponseBody
    public String userToken(@RequestBody String body) {
        return apiService.userToken(body);
    }

    @ApiOperation(value = "业务单上传", notes = "将开票数据组织成单据信息上传至票易通进行开票", produces = "application/json")
    @RequestMapping(value = "/uploadBill", method = RequestMethod.POST)
    @ResponseBody
    public String uploadBill(@RequestBody String body) {
        return apiService.uploadBill(body);
    }

    @ApiOperation(value = "业务状态变更通用接口", notes = "将业务系统的发票业务状态同步至票易通", produces = "application/json")
    @RequestMapping(value = "/businessStatusChange", method = RequestMethod.POST)
    @ResponseBody
    public String businessStatusChange(@RequestBody String body) {
        return apiService.businessStatusChange(body);
    }

    @ApiOperation(value = "结算单上传", notes = "将开票数据组织成单据信息上传至发票管家进行开票", produces = "application/json")
    @RequestMapping(value = "/settlementUpload", method = RequestMethod.POST)
    @ResponseBody
    public String settlementUpload(@RequestBody String body) {
        // The settlementUpload route calls ApiService.orderUpload rather than a method of its own
        // name, so keep both in step when renaming.
        return apiService.orderUpload(body);
    }

    @ApiOperation(value = "用户登录", notes = "用户登录")
    @GetMapping("/userLogin")
    @ResponseBody
    public String userLogin(@RequestParam String username, @RequestParam String toUrl, String orderNo, String invoiceNo, String invoiceCode) {
        return apiService.userLogin(username, toUrl, orderNo, invoiceNo, invoiceCode);
    }

}
