package com.calnelor.phoenix.pim.client.api;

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

import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;

/**
 * 发票查询接口：每个方法 POST /ms/api/v1/pim/{方法名}（路径变量随后），请求体为 JSON
 */
public interface PimInvoiceQueryApi {

    @PostMapping("/getThreadPoolInfo")
    MsPimInvoiceResponse getThreadPoolInfo(@RequestBody MsPimInvoiceGetThreadPoolInfoRequest request);

    @PostMapping("/listInvoice")
    MsPimInvoiceGetPageResponse listInvoice(@RequestBody MsPimInvoiceGetPageRequest request);

    @PostMapping("/getPage")
    MsPimInvoiceGetPageResponse getPage(@RequestBody MsPimInvoiceGetPageRequest request);

    @PostMapping("/getCount")
    MsPimInvoiceGetCountResponse getCount(@RequestBody MsPimInvoiceGetCountRequest request);

    @PostMapping("/authStatusTotal")
    MsAuthStatusTotalResponse authStatusTotal(@RequestBody MsAuthStatusTotalRequest request);

    @PostMapping("/getById")
    MsPimInvoiceGetByIdResponse getById(@RequestBody MsPimInvoiceGetByIdRequest request);

    @PostMapping("/getDetail")
    MsPimInvoiceGetDetailResponse getDetail(@RequestBody MsPimInvoiceGetDetailRequest request);

    @PostMapping("/getHistory")
    MsPimInvoiceGetHistoryResponse getHistory(@RequestBody MsPimInvoiceGetHistoryRequest request);

    @PostMapping("/getSysCode")
    MsPimInvoiceGetSysCodeResponse getSysCode(@RequestBody MsPimInvoiceGetSysCodeRequest request);

    @PostMapping("/getAttachImages")
    MsPimInvoiceGetAttachImagesResponse getAttachImages(@RequestBody MsPimInvoiceGetAttachImagesRequest request);

    @PostMapping("/getCustomExport")
    MsPimInvoiceGetCustomExportResponse getCustomExport(@RequestBody MsPimInvoiceGetCustomExportRequest request);

    @PostMapping("/getCustomDict")
    MsPimInvoiceGetCustomDictResponse getCustomDict(@RequestBody MsPimInvoiceGetCustomDictRequest request);

    @PostMapping("/getDownloadCount")
    MsPimInvoiceGetDownloadCountResponse getDownloadCount(@RequestBody MsPimInvoiceGetDownloadCountRequest request);

    @PostMapping("/getDownloadPage")
    MsPimInvoiceGetDownloadPageResponse getDownloadPage(@RequestBody MsPimInvoiceGetDownloadPageRequest request);

    @PostMapping("/getAmtStatistic")
    MsPimInvoiceGetAmtStatisticResponse getAmtStatistic(@RequestBody MsPimInvoiceGetAmtStatisticRequest request);

    @PostMapping("/getCompliance")
    MsPimInvoiceGetComplianceResponse getCompliance(@RequestBody MsPimInvoiceGetComplianceRequest request);

    @PostMapping("/getCompareInfo")
    MsPimInvoiceGetCompareInfoResponse getCompareInfo(@RequestBody MsPimInvoiceGetCompareInfoRequest request);

    @PostMapping("/getMsgDealResult")
    MsPimInvoiceGetMsgDealResultResponse getMsgDealResult(@RequestBody MsPimInvoiceGetMsgDealResultRequest request);

    @PostMapping("/getPimInvoiceByIds")
    MsPimInvoiceGetPageResponse getPimInvoiceByIds(@RequestBody MsGetPimInvoiceByIdsRequest request);

    @PostMapping("/getAuthListExport")
    MsPimInvoiceResponse getAuthListExport(@RequestBody MsPimInvoiceGetAuthListExportRequest request);

    @PostMapping("/getPaymentList")
    MsPimInvoiceGetPaymentListResponse getPaymentList(@RequestBody MsPimInvoiceGetPaymentListRequest request);

    @PostMapping("/authSummaryByExample")
    MsAuthSummaryResponse authSummaryByExample(@RequestBody MsAuthSummaryRequest request);

    @PostMapping("/getInvoiceRequest")
    MsPimInvoiceGetPageResponse getInvoiceRequest(@RequestBody MsPimInvoiceGetPageRequest request);

    @PostMapping("/getAuthTaxAmountQuota")
    MsPimInvoiceResponse getAuthTaxAmountQuota(@RequestBody MsGetAuthTaxAmountQuotaRequest request);

    @PostMapping("/getTaxNoQuota")
    MsGetTaxNoQuotaResponse getTaxNoQuota(@RequestBody MsGetTaxNoQuotaRequest request);

    @PostMapping("/getStatisticJumpCompanys")
    MsPimInvoiceGetPageResponse getStatisticJumpCompanys(@RequestBody MsGetStatisticJumpCompanysRequest request);

    @PostMapping("/getInvoiceByInvoiceNo")
    MsPimInvoiceGetByIdResponse getInvoiceByInvoiceNo(@RequestBody MsPimInvoiceGetByNoRequest request);

    @PostMapping("/getInvoiceByInvoiceNos")
    MsPimInvoiceGetByNosResponse getInvoiceByInvoiceNos(@RequestBody MsPimInvoiceGetByNosRequest request);

    @PostMapping("/amountAggregation")
    MsInvoiceAmountAggregationResponse amountAggregation(@RequestBody MsInvoiceAmountAggregationRequest request);

    @PostMapping("/inComplianceTotal")
    MsPimInvoiceGetInComplianceTabsResponse inComplianceTotal(@RequestBody MsPimInvoiceGetCountRequest request);
}
