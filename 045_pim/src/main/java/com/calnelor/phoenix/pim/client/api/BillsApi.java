package com.calnelor.phoenix.pim.client.api;

import com.calnelor.phoenix.pim.client.model.MsAddBillInfoRequest;
import com.calnelor.phoenix.pim.client.model.MsAddInvoiceBillResponse;
import com.calnelor.phoenix.pim.client.model.MsAddInvoiceInfoRequest;
import com.calnelor.phoenix.pim.client.model.MsBillInfo;
import com.calnelor.phoenix.pim.client.model.MsBillInfoRequest;
import com.calnelor.phoenix.pim.client.model.MsBillsExportRequest;
import com.calnelor.phoenix.pim.client.model.MsDeleteBillInfoRequest;
import com.calnelor.phoenix.pim.client.model.MsDeleteBillReleRequest;
import com.calnelor.phoenix.pim.client.model.MsDeleteInvoiceInfoRequest;
import com.calnelor.phoenix.pim.client.model.MsInvoiceOccupationAmountRequest;
import com.calnelor.phoenix.pim.client.model.MsListBillsInfoRequest;
import com.calnelor.phoenix.pim.client.model.MsListBillsInfoResponse;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceGetPageRequest;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceGetPageResponse;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceResponse;
import com.calnelor.phoenix.pim.client.model.MsPrivateBillDetailsInfoRequest;
import com.calnelor.phoenix.pim.client.model.MsPrivateBillDetailsInfoResponse;
import com.calnelor.phoenix.pim.client.model.MsPrivateInvoiceReleBillsRequest;
import com.calnelor.phoenix.pim.client.model.MsPublicBillDetailsInfoRequest;
import com.calnelor.phoenix.pim.client.model.MsPublicBillDetailsInfoResponse;
import com.calnelor.phoenix.pim.client.model.MsPublicInvoiceReleBillsRequest;
import com.calnelor.phoenix.pim.client.model.MsReportCreateRequest;
import com.calnelor.phoenix.pim.client.model.MsSaveBillInfoRequest;

import java.util.List;

import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * 单据接口：每个方法 POST /ms/api/v1/pim/{方法名}（路径变量随后），请求体为 JSON
 */
public interface BillsApi {

    @PostMapping("/listBillsInfo")
    MsListBillsInfoResponse listBillsInfo(@RequestBody MsListBillsInfoRequest request);

    @PostMapping("/deleteBillInfo")
    MsPimInvoiceResponse deleteBillInfo(@RequestBody MsDeleteBillInfoRequest request);

    @PostMapping("/privateBillDetailsInfo")
    MsPrivateBillDetailsInfoResponse privateBillDetailsInfo(@RequestBody MsPrivateBillDetailsInfoRequest request);

    @PostMapping("/publicBillDetailsInfo")
    MsPublicBillDetailsInfoResponse publicBillDetailsInfo(@RequestBody MsPublicBillDetailsInfoRequest request);

    @PostMapping("/privateInvoiceReleBills")
    MsListBillsInfoResponse privateInvoiceReleBills(@RequestBody MsPrivateInvoiceReleBillsRequest request);

    @PostMapping("/publicInvoiceReleBills")
    MsListBillsInfoResponse publicInvoiceReleBills(@RequestBody MsPublicInvoiceReleBillsRequest request);

    @PostMapping("/saveBillInfo")
    MsPimInvoiceResponse saveBillInfo(@RequestBody MsSaveBillInfoRequest request);

    @PostMapping("/deleteInvoiceInfo")
    MsPimInvoiceResponse deleteInvoiceInfo(@RequestBody MsDeleteInvoiceInfoRequest request);

    @PostMapping("/deleteBillReleInfo")
    MsPimInvoiceResponse deleteBillReleInfo(@RequestBody MsDeleteBillReleRequest request);

    @PostMapping("/alterInvoiceOccupationAmount")
    MsPimInvoiceResponse alterInvoiceOccupationAmount(@RequestBody MsInvoiceOccupationAmountRequest request);

    @PostMapping("/addInvoiceInfo")
    MsAddInvoiceBillResponse addInvoiceInfo(@RequestBody MsAddInvoiceInfoRequest request);

    @PostMapping("/addBillInfo")
    MsAddInvoiceBillResponse addBillInfo(@RequestBody MsAddBillInfoRequest request);

    @PostMapping("/openDeleteBill")
    MsPimInvoiceResponse openDeleteBill(@RequestBody MsBillInfoRequest request);

    @PostMapping("/listInvoiceInfo/{bussinessType}")
    MsPimInvoiceGetPageResponse listInvoiceInfo(@PathVariable("bussinessType") Integer bussinessType, @RequestBody MsPimInvoiceGetPageRequest request);

    @PostMapping("/reportCreate")
    MsPimInvoiceResponse reportCreate(@RequestBody MsReportCreateRequest request);

    @PostMapping("/openAddBillInfo/{groupId}")
    MsPimInvoiceResponse openAddBillInfo(@PathVariable("groupId") Long groupId, @RequestBody List<MsBillInfo> request);

    @PostMapping("/deleteInvoice/{invoiceId}")
    MsPimInvoiceResponse deleteInvoice(@PathVariable("invoiceId") Long invoiceId, @RequestBody List<Long> orgIds);

    @PostMapping("/billExport")
    MsPimInvoiceResponse billExport(@RequestBody MsBillsExportRequest request);

    @PostMapping("/invoiceExport/{bussinessType}")
    MsPimInvoiceResponse invoiceExport(@PathVariable("bussinessType") Integer bussinessType, @RequestParam(value = "sysUserId", required = true) Long sysUserId, @RequestParam(value = "sysUserName", required = true) String sysUserName, @RequestBody MsPimInvoiceGetPageRequest request);
}
