/*
 * Offers three POST endpoints that delegate straight to OrderTools: one uploads order data and two
 * query seller-side and purchaser-side invoice lists; each returns the string OrderTools produces,
 * and Swagger annotations document them.
 */
package com.calnelor.janus.bridgehead.integration.controller;

import com.calnelor.janus.bridgehead.integration.dto.PurchaserQueryDto;
import com.calnelor.janus.bridgehead.integration.dto.SellerQueryDto;
import com.calnelor.janus.bridgehead.integration.service.common.OrderTools;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@Api(value = "示例客户", tags = "示例客户集成接口",description = "提供示例客户与票易通数据交互集成接口")
@RestController
@RequestMapping("/capitaland")
public class OrderUploadController {
    @Autowired
    private OrderTools orderTools;

    @ApiOperation(value = "订单上传接口",notes ="示例客户将订单信息主动同步到属地",produces = "application/json")
    @PostMapping("/carparkUpload")
    public String saveOrder(@RequestBody String body) {
        return orderTools.saveOrder(body);
    }

    @ApiOperation(value = "销项发票列表查询接口",notes ="示例客户主动查询属地发票信息",produces = "application/json")
    @PostMapping("/sellerInvoiceData")
    public String sellerInvoiceData(@RequestBody SellerQueryDto sellerQueryDto) {
        return orderTools.sellerInvoiceData(sellerQueryDto);
    }

    @ApiOperation(value = "进项发票列表查询接口",notes ="示例客户主动查询属地发票信息",produces = "application/json")
    @PostMapping("/purchaserInvoiceData")
    public String purchaserInvoiceData(@RequestBody PurchaserQueryDto purchaserQueryDto) {
        return orderTools.purchaserInvoiceData(purchaserQueryDto);
    }
}
