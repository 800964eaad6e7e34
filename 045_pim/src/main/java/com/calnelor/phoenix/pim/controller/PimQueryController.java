/*
 * Serves the invoice query endpoints of PimInvoiceQueryApi, passing each request body to a query
 * service and returning that service's response unchanged. Only listInvoice and getPage read the
 * isOpenEs property: they choose EsQueryService when it is exactly "true" and PimQueryService
 * otherwise. amountAggregation always uses EsQueryService, and every other query always uses
 * PimQueryService whatever the property says. getThreadPoolInfo is the one method that builds its
 * own response, reporting the status of the pools that ThreadPoolManager exposes through static
 * getters. No state is kept between calls beyond the injected services and the property string.
 */
package com.calnelor.phoenix.pim.controller;

import com.calnelor.phoenix.pim.client.annotation.MSApiV1Pim;
import com.calnelor.phoenix.pim.client.api.PimInvoiceQueryApi;
import com.calnelor.phoenix.pim.client.model.MsAuthStatusTotalRequest;
import com.calnelor.phoenix.pim.client.model.MsAuthStatusTotalResponse;
import com.calnelor.phoenix.pim.client.model.MsAuthSummaryRequest;
import com.calnelor.phoenix.pim.client.model.MsAuthSummaryResponse;
import com.calnelor.phoenix.pim.client.model.MsGetAuthTaxAmountQuotaRequest;
import com.calnelor.phoenix.pim.client.model.MsGetPimInvoiceByIdsRequest;
import com.calnelor.phoenix.pim.client.model.MsGetStatisticJumpCompanysRequest;
import com.calnelor.phoenix.pim.client.model.MsGetTaxNoQuotaRequest;
import com.calnelor.phoenix.pim.client.model.MsGetTaxNoQuotaResponse;
import com.calnelor.phoenix.pim.client.model.MsInvoiceAmountAggregationRequest;
import com.calnelor.phoenix.pim.client.model.MsInvoiceAmountAggregationResponse;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceGetAmtStatisticRequest;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceGetAmtStatisticResponse;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceGetAttachImagesRequest;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceGetAttachImagesResponse;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceGetAuthListExportRequest;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceGetByIdRequest;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceGetByIdResponse;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceGetByNoRequest;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceGetByNosRequest;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceGetByNosResponse;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceGetCompareInfoRequest;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceGetCompareInfoResponse;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceGetComplianceRequest;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceGetComplianceResponse;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceGetCountRequest;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceGetCountResponse;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceGetCustomDictRequest;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceGetCustomDictResponse;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceGetCustomExportRequest;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceGetCustomExportResponse;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceGetDetailRequest;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceGetDetailResponse;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceGetDownloadCountRequest;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceGetDownloadCountResponse;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceGetDownloadPageRequest;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceGetDownloadPageResponse;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceGetHistoryRequest;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceGetHistoryResponse;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceGetInComplianceTabsResponse;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceGetMsgDealResultRequest;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceGetMsgDealResultResponse;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceGetPageRequest;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceGetPageResponse;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceGetPaymentListRequest;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceGetPaymentListResponse;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceGetSysCodeRequest;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceGetSysCodeResponse;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceGetThreadPoolInfoRequest;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceResponse;
import com.calnelor.phoenix.pim.service.EsQueryService;
import com.calnelor.phoenix.pim.service.PimQueryService;
import com.calnelor.phoenix.pim.threadpool.ThreadPoolManager;

import io.swagger.annotations.ApiParam;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.web.bind.annotation.RequestBody;

/**
 * PimInvoice query controller.
 *
 */
@MSApiV1Pim
public class PimQueryController extends com.calnelor.xplatframework.controller.BaseController implements PimInvoiceQueryApi {

    /**
     * Handles every endpoint except amountAggregation and the Elasticsearch branch of listInvoice
     * and getPage.
     */
    @Autowired
    PimQueryService pimQueryService;

    /**
     * Used by listInvoice and getPage when isOpenEs is "true", and by amountAggregation every
     * time.
     */
    @Autowired
    EsQueryService esQueryService;

    /**
     * Same property key that PimBillsController reads, so both controllers switch backends
     * together; the check is an exact, case-sensitive comparison with "true".
     */
    @Value("${pim.elasticsearch.isOpenEs}")
    String isOpenEs;


    /**
    * 查询线程池的当前状态
    */
    @Override
    public MsPimInvoiceResponse getThreadPoolInfo(@ApiParam(value = "parameter", required = true) @RequestBody MsPimInvoiceGetThreadPoolInfoRequest request) {
        // The request body is never read; the reply depends only on what ThreadPoolManager reports
        // at the moment of the call.
        MsPimInvoiceResponse response = new MsPimInvoiceResponse();
        // The message is fixed text and the code is a literal 1, whatever state the pools are in.
        response.code(1).message("查询成功");
        // The result is one string built by concatenation: "{", then five Key:value pairs joined
        // by commas in the fixed order L1, L2, fixed, cached, scheduled, then "}". Each value is
        // the getter's string form with no quoting. For example, if every getter returned "x", the
        // result would be
        // {CustomExecutorL1Status:x,CustomExecutorL2Status:x,FixedThreadPoolStatus:x,CachedThreadPoolStatus:x,ScheduledThreadPoolStatus:x}.
        response.setResult("{CustomExecutorL1Status:" + ThreadPoolManager.getCustomExecutorL1Status()
                + ",CustomExecutorL2Status:" + ThreadPoolManager.getCustomExecutorL2Status()
                + ",FixedThreadPoolStatus:" + ThreadPoolManager.getFixedExecutorStatus()
                + ",CachedThreadPoolStatus:" + ThreadPoolManager.getCachedExecutorStatus()
                + ",ScheduledThreadPoolStatus:" + ThreadPoolManager.getScheduledExecutorStatus() + "}");
        return response;
    }


    /**
     * 查询所有列表.
     */
    @Override
    public MsPimInvoiceGetPageResponse listInvoice(@ApiParam(value = "parameter", required = true) @RequestBody MsPimInvoiceGetPageRequest request) {
        // Only the exact string "true" picks Elasticsearch; both services expose
        // listInvoiceBySelective with the same request and response types, so callers see one
        // contract either way.
        if (isOpenEs.equals("true")) {
            return esQueryService.listInvoiceBySelective(request);
        } else {
            return pimQueryService.listInvoiceBySelective(request);
        }
    }

    /**
     * 获取分页信息.
     */
    @Override
    public MsPimInvoiceGetPageResponse getPage(
            @ApiParam(value = "parameter", required = true) @RequestBody MsPimInvoiceGetPageRequest request) {
        if (isOpenEs.equals("true")) {
            // The flag here is false, whereas PimBillsController.listInvoiceInfo passes true after
            // narrowing the request to permitted invoice ids; this endpoint applies no such
            // narrowing in the controller.
            return esQueryService.getPage(request, false);
        } else {
            return pimQueryService.getPage(request, false);
        }
    }

    /**
     * 获取发票总数信息.
     */
    @Override
    public MsPimInvoiceGetCountResponse getCount(
            @ApiParam(value = "parameter", required = true) @RequestBody MsPimInvoiceGetCountRequest request) {
        // Counting always calls PimQueryService, even when listing and paging are routed to
        // Elasticsearch, so a count and a page can come from different backends.
        return pimQueryService.getCount(request);
    }

    /**
     * 发票认证状态统计总数.
     */
    @Override
    public MsAuthStatusTotalResponse authStatusTotal(
            @ApiParam(value = "parameter", required = true) @RequestBody MsAuthStatusTotalRequest request) {
        // Status totals also come only from PimQueryService, regardless of isOpenEs.
        return pimQueryService.authStatusTotal(request);
    }

    /**
     * 根据id和税号获取发票.
     */
    @Override
    public MsPimInvoiceGetByIdResponse getById(@ApiParam(value = "parameter", required = true) @RequestBody MsPimInvoiceGetByIdRequest request) {
        // Lookup by id; getInvoiceByInvoiceNo returns this same response type but looks up by
        // invoice number instead.
        return pimQueryService.getById(request);
    }

    /**
     * 发票案列详情.
     */
    @Override
    public MsPimInvoiceGetDetailResponse getDetail(
            @ApiParam(value = "parameter", required = true) @RequestBody MsPimInvoiceGetDetailRequest request) {
        return pimQueryService.getDetail(request);
    }

    /**
     * 历史记录.
     */
    @Override
    public MsPimInvoiceGetHistoryResponse getHistory(
            @ApiParam(value = "parameter", required = true) @RequestBody MsPimInvoiceGetHistoryRequest request) {
        return pimQueryService.getHistory(request);
    }

    /**
     * 获取sys_code表的sysName和SysCode.
     */
    @Override
    public MsPimInvoiceGetSysCodeResponse getSysCode(
            @ApiParam(value = "parameter", required = true) @RequestBody MsPimInvoiceGetSysCodeRequest request) {
        return pimQueryService.getSysCode(request);
    }

    /**
     * 获取发票图片信息.
     */
    @Override
    public MsPimInvoiceGetAttachImagesResponse getAttachImages(
            @ApiParam(value = "parameter", required = true) @RequestBody MsPimInvoiceGetAttachImagesRequest request) {
        return pimQueryService.getAttachImages(request);
    }

    /**
     * 分页查询自定义导出列记录.
     */
    @Override
    public MsPimInvoiceGetCustomExportResponse getCustomExport(
            @ApiParam(value = "parameter", required = true) @RequestBody MsPimInvoiceGetCustomExportRequest request) {
        return pimQueryService.getCustomExport(request);
    }

    /**
     * 获取自定义表头字典字段.
     */
    @Override
    public MsPimInvoiceGetCustomDictResponse getCustomDict(
            @ApiParam(value = "parameter", required = true) @RequestBody MsPimInvoiceGetCustomDictRequest request) {
        return pimQueryService.getCustomDict(request);
    }

    /**
     * 获取发票下载次数.
     */
    @Override
    public MsPimInvoiceGetDownloadCountResponse getDownloadCount(
            @ApiParam(value = "parameter", required = true) @RequestBody MsPimInvoiceGetDownloadCountRequest request) {
        // Total count only; getDownloadPage below returns the paged records through the same
        // service.
        return pimQueryService.getDownloadCount(request);
    }

    /**
     * 分页查询发票下载次数记录.
     */
    @Override
    public MsPimInvoiceGetDownloadPageResponse getDownloadPage(
            @ApiParam(value = "parameter", required = true) @RequestBody MsPimInvoiceGetDownloadPageRequest request) {
        // Paged counterpart of getDownloadCount, with its own request and response types.
        return pimQueryService.getDownloadPage(request);
    }

    /**
     * 统计金额相关数据.
     */
    @Override
    public MsPimInvoiceGetAmtStatisticResponse getAmtStatistic(
            @ApiParam(value = "parameter", required = true) @RequestBody MsPimInvoiceGetAmtStatisticRequest request) {
        // Amount statistics come from PimQueryService; amountAggregation near the end covers
        // amounts through EsQueryService instead.
        return pimQueryService.getAmtStatistic(request);
    }

    /**
     * 获取发票的合规信息.
     */
    @Override
    public MsPimInvoiceGetComplianceResponse getCompliance(
            @ApiParam(value = "parameter", required = true) @RequestBody MsPimInvoiceGetComplianceRequest request) {
        return pimQueryService.getCompliance(request);
    }

    /**
     * 获取发票的抬头信息.
     */
    @Override
    public MsPimInvoiceGetCompareInfoResponse getCompareInfo(
            @ApiParam(value = "parameter", required = true) @RequestBody MsPimInvoiceGetCompareInfoRequest request) {
        return pimQueryService.getCompareInfo(request);
    }

    /**
     * 根据发票ID获取该发票的消息结果列表.
     */
    @Override
    public MsPimInvoiceGetMsgDealResultResponse getMsgDealResult(
            @ApiParam(value = "parameter", required = true) @RequestBody MsPimInvoiceGetMsgDealResultRequest request) {
        return pimQueryService.getMsgDealResult(request);
    }

    /**
     * 选择发票.
     */
    @Override
    public MsPimInvoiceGetPageResponse getPimInvoiceByIds(@ApiParam(value = "request", required = true) @RequestBody MsGetPimInvoiceByIdsRequest request) {
        // Takes an id-list request yet returns the same page response type as getPage, always from
        // PimQueryService.
        return pimQueryService.getPimInvoiceByIds(request);
    }

    @Override
    public MsPimInvoiceResponse getAuthListExport(@ApiParam(value = "parameter", required = true) @RequestBody MsPimInvoiceGetAuthListExportRequest request) {
        // The export request is answered with the generic MsPimInvoiceResponse rather than a typed
        // result.
        return pimQueryService.getAuthListExport(request);
    }


    @Override
    public MsPimInvoiceGetPaymentListResponse getPaymentList(@ApiParam(value = "parameter", required = true) @RequestBody MsPimInvoiceGetPaymentListRequest request) {
        return pimQueryService.getPaymentList(request);
    }

    @Override
    public MsAuthSummaryResponse authSummaryByExample(@ApiParam(value = "parameter", required = true) @RequestBody MsAuthSummaryRequest request) {
        return pimQueryService.authSummaryByExample(request);
    }

    @Override
    public MsPimInvoiceGetPageResponse getInvoiceRequest(@ApiParam(value = "parameter", required = true) @RequestBody MsPimInvoiceGetPageRequest request) {
        // Shares request and response types with getPage and listInvoice but is not switched by
        // isOpenEs; it always calls PimQueryService.
        return pimQueryService.getInvoiceRequest(request);
    }

    @Override
    public MsPimInvoiceResponse getAuthTaxAmountQuota(@ApiParam(value = "parameter", required = true) @RequestBody MsGetAuthTaxAmountQuotaRequest request) {
        // Returns the generic MsPimInvoiceResponse, whereas getTaxNoQuota below has a typed
        // response of its own.
        return pimQueryService.getAuthTaxAmountQuota(request);
    }

    @Override
    public MsGetTaxNoQuotaResponse getTaxNoQuota(@ApiParam(value = "parameter", required = true) @RequestBody MsGetTaxNoQuotaRequest request) {
        return pimQueryService.getTaxNoQuota(request);
    }

    @Override
    public MsPimInvoiceGetPageResponse getStatisticJumpCompanys(@ApiParam(value = "parameter", required = true) @RequestBody MsGetStatisticJumpCompanysRequest request) {
        // Returns the same page response type as getPage, built by PimQueryService from its own
        // request type.
        return pimQueryService.getStatisticJumpCompanys(request);
    }

    @Override
    public MsPimInvoiceGetByIdResponse getInvoiceByInvoiceNo(@ApiParam(value = "request", required = true) @RequestBody MsPimInvoiceGetByNoRequest request) {
        // Single-number lookup returning the same response type as getById; getInvoiceByInvoiceNos
        // below handles several numbers and has its own response type.
        return pimQueryService.getInvoiceByInvoiceNo(request);
    }

    @Override
    public MsPimInvoiceGetByNosResponse getInvoiceByInvoiceNos(@ApiParam(value = "request", required = true) @RequestBody MsPimInvoiceGetByNosRequest request) {
        return pimQueryService.getInvoiceByInvoiceNos(request);
    }

    @Override
    public MsInvoiceAmountAggregationResponse amountAggregation(@ApiParam(value = "parameter", required = true) @RequestBody MsInvoiceAmountAggregationRequest request) {
        // The only endpoint here that calls EsQueryService without checking isOpenEs, so it goes
        // to that service even when the property is not "true".
        return esQueryService.amountAggregation(request);
    }

    @Override
    public MsPimInvoiceGetInComplianceTabsResponse inComplianceTotal(@ApiParam(value = "parameter", required = true) @RequestBody MsPimInvoiceGetCountRequest request) {
        // Reuses getCount's request type but calls a separate PimQueryService method and returns a
        // tab-oriented response type.
        return pimQueryService.inComplianceTotal(request);
    }
}
