/*
 * Exposes the PIM invoice operation endpoints and hands each request to a service: most go
 * straight to PimOperateService, payment goes to PimPaymentStatusService and external data upload
 * goes to PimOperateUploadService. The per-invoice status operations (retreat, lose, freeze,
 * charge-up, sale confirm, auth, incompliance handling and the custom and integer field changes)
 * are routed through commonMultiDeal. It applies the operation to each invoice ID in turn, runs
 * follow-up sync hooks through PimSyncCommonService, and counts successes and failures. It then
 * submits the successful IDs to a PimToSellerDistributeCallable. The request objects are passed
 * through unchanged, except that importModifyPaymentStatusData first checks the file size and
 * extension.
 */
package com.calnelor.phoenix.pim.controller;

import com.calnelor.phoenix.pim.client.annotation.MSApiV1Pim;
import com.calnelor.phoenix.pim.client.api.PimInvoiceOperateApi;
import com.calnelor.phoenix.pim.client.model.MsBatchUpdateTurnOutRequest;
import com.calnelor.phoenix.pim.client.model.MsCustomFieldAlterRequest;
import com.calnelor.phoenix.pim.client.model.MsCustomsPageRequest;
import com.calnelor.phoenix.pim.client.model.MsCustomsPageResponse;
import com.calnelor.phoenix.pim.client.model.MsImportModifyPaymentStatusDataRequest;
import com.calnelor.phoenix.pim.client.model.MsInvoiceUploadRequest;
import com.calnelor.phoenix.pim.client.model.MsModifyPaymentStatusTemplateResponse;
import com.calnelor.phoenix.pim.client.model.MsPimAbnormalInvoiceDownloadImagesRequest;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceAuthRequest;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceChargeUpRequest;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceDealIncomplianceRequest;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceDeleteAttachImagesRequest;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceDeleteCustomExportRequest;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceDownloadAttachImagesRequest;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceDownloadCustomExportRequest;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceDownloadImagesRequest;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceFreezeRequest;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceLoseRequest;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceMatchRequest;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceModifyBizTagRequest;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceModifyDataOkFlagRequest;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceModifyExtRequest;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceModifyOrgRequest;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceModifyRequest;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceModifyResponse;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceMultiResponse;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceMultiResult;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceOperateResponse;
import com.calnelor.phoenix.pim.client.model.MsPimInvoicePaymentRequest;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceRedRequest;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceResponse;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceRetreatRequest;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceSaleConfirmRequest;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceSaveCustomExportRequest;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceUploadAttachImagesRequest;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceVerifyRequest;
import com.calnelor.phoenix.pim.client.model.MsUpdateEffectiveTaxAmountRequest;
import com.calnelor.phoenix.pim.client.model.MsUpdateHangInfoRequest;
import com.calnelor.phoenix.pim.common.PimConstants;
import com.calnelor.phoenix.pim.common.enums.PimAuthStatusEnum;
import com.calnelor.phoenix.pim.common.enums.PimOriginEnum;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceMainEntity;
import com.calnelor.phoenix.pim.service.PimOperateService;
import com.calnelor.phoenix.pim.service.PimOperateUploadService;
import com.calnelor.phoenix.pim.service.PimPaymentStatusService;
import com.calnelor.phoenix.pim.service.PimPushLogisticsService;
import com.calnelor.phoenix.pim.service.PimQueryService;
import com.calnelor.phoenix.pim.service.PimSyncCommonService;
import com.calnelor.phoenix.pim.threadpool.ThreadPoolManager;
import com.calnelor.phoenix.pim.threadpool.callable.PimToSellerDistributeCallable;
import com.calnelor.xplatframework.controller.BaseController;
import com.calnelor.xplatframework.enums.ErrorCodeEnum;
import com.calnelor.xplatframework.model.Response;

import io.swagger.annotations.ApiParam;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.compress.utils.Lists;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.util.CollectionUtils;
import org.springframework.web.bind.annotation.RequestBody;

/**
 * @Description PIM发票操作接口。
 */

@MSApiV1Pim
public class PimOperateController extends BaseController implements PimInvoiceOperateApi {

    /**
     * Shared by all endpoints; the request and response bodies are logged at info level, so their
     * toString output ends up in the logs.
     */
    private static final Logger logger = LoggerFactory.getLogger(PimOperateController.class);
    @Autowired
    PimQueryService pimQueryService;
    @Autowired
    PimOperateService pimOperateService;
    @Autowired
    PimSyncCommonService pimSyncCommonService;
    @Autowired
    PimPaymentStatusService pimPaymentStatusService;
    /**
     * Resolved from the hk.groupId configuration property when the bean is created.
     */
    @Value("${hk.groupId}")
    String hkGroupId;
    @Autowired
    PimPushLogisticsService pimPushLogisticsService;

    @Autowired
    PimOperateUploadService pimOperateUploadService;

    @Override
    public MsPimInvoiceMultiResponse verify(@ApiParam(value = "parameter", required = true) @RequestBody MsPimInvoiceVerifyRequest request) {
        logger.info("执行发票验真状态更新{}", request);
        return pimOperateService.verify(request);
    }

    @Override
    public MsPimInvoiceMultiResponse red(@ApiParam(value = "parameter", required = true) @RequestBody MsPimInvoiceRedRequest request) {
        logger.info("执行发票红冲状态更新{}", request);
        //暂未实现
        return new MsPimInvoiceMultiResponse();
    }

    @Override
    public MsPimInvoiceMultiResponse retreat(@ApiParam(value = "parameter", required = true) @RequestBody MsPimInvoiceRetreatRequest request) {
        logger.info("执行发票退票状态更新{}", request);
        // On each successful retreat, commonMultiDeal also sets the invoice's auth status to
        // not-allowed, re-triggers compliance and pushes the invoice to logistics.
        return commonMultiDeal(request.getInvoiceIds(), request, "retreat");
    }

    @Override
    public MsPimInvoiceMultiResponse unRetreat(@ApiParam(value = "parameter", required = true) @RequestBody MsPimInvoiceRetreatRequest request) {
        logger.info("执行发票取消退票状态更新{}", request);
        // On each successful un-retreat, the auth status is restored from the invoice's prior
        // status inside commonMultiDeal.
        return commonMultiDeal(request.getInvoiceIds(), request, "unRetreat");
    }


    @Override
    public MsPimInvoiceMultiResponse lose(@ApiParam(value = "parameter", required = true) @RequestBody MsPimInvoiceLoseRequest request) {
        logger.info("执行发票遗失状态更新{}", request);
        // lose and unLose take the same request type; only the bussiType string tells
        // commonMultiDeal which service method to call.
        return commonMultiDeal(request.getInvoiceIds(), request, "lose");
    }

    @Override
    public MsPimInvoiceMultiResponse unLose(@ApiParam(value = "parameter", required = true) @RequestBody MsPimInvoiceLoseRequest request) {
        logger.info("执行发票取消遗失状态更新{}", request);
        return commonMultiDeal(request.getInvoiceIds(), request, "unLose");
    }


    @Override
    public MsPimInvoiceMultiResponse freeze(@ApiParam(value = "parameter", required = true) @RequestBody MsPimInvoiceFreezeRequest request) {
        logger.info("执行发票冻结状态更新{}", request);
        // freeze and unFreeze share MsPimInvoiceFreezeRequest and differ only in the bussiType
        // key.
        return commonMultiDeal(request.getInvoiceIds(), request, "freeze");
    }

    @Override
    public MsPimInvoiceMultiResponse unFreeze(@ApiParam(value = "parameter", required = true) @RequestBody MsPimInvoiceFreezeRequest request) {
        logger.info("执行发票取消冻结状态更新{}", request);
        return commonMultiDeal(request.getInvoiceIds(), request, "unFreeze");
    }

    @Override
    public MsPimInvoiceMultiResponse chargeUp(@ApiParam(value = "parameter", required = true) @RequestBody MsPimInvoiceChargeUpRequest request) {
        logger.info("执行发票记账状态更新{}", request);
        return commonMultiDeal(request.getInvoiceIds(), request, "chargeUp");
    }

    @Override
    public MsPimInvoiceMultiResponse payment(@ApiParam(value = "parameter", required = true) @RequestBody MsPimInvoicePaymentRequest request) {
        logger.info("执行发票付款状态更新{}", request);
        // Payment updates bypass commonMultiDeal, so this controller runs no auth-condition
        // recalculation or distribution hook for them.
        return pimPaymentStatusService.updatePaymentInfo(request);
    }

    @Override
    public MsPimInvoiceMultiResponse saleConfirm(@ApiParam(value = "parameter", required = true) @RequestBody MsPimInvoiceSaleConfirmRequest request) {
        logger.info("执行发票核销状态更新{}", request);
        return commonMultiDeal(request.getInvoiceIds(), request, "saleConfirm");
    }

    @Override
    public MsPimInvoiceMultiResponse auth(@ApiParam(value = "parameter", required = true) @RequestBody MsPimInvoiceAuthRequest request) {
        logger.info("执行发票认证状态更新{}", request);

        // "auth" is the only bussiType that sets reqFrom, to PimOriginEnum.AUTH's code; that value
        // then reaches the callable submitted after the loop.
        return commonMultiDeal(request.getInvoiceIds(), request, "auth");
    }

    @Override
    @Deprecated
    public MsPimInvoiceMultiResponse match(@ApiParam(value = "parameter", required = true) @RequestBody MsPimInvoiceMatchRequest request) {
        logger.info("执行发票匹配状态更新{}", request);
        //空实现
        return new MsPimInvoiceMultiResponse();
    }

    @Override
    public MsPimInvoiceMultiResponse dealIncompliance(@ApiParam(value = "request", required = true) @RequestBody MsPimInvoiceDealIncomplianceRequest request) {
        logger.info("执行不合规发票处理状态更新{}", request);
        return commonMultiDeal(request.getInvoiceIds(), request, "dealIncompliance");
    }

    /**
     * Applies the operation named by bussiType to every ID in invoiceIdList, casting request to
     * the type that matches that key; each public caller passes its own request type with the
     * matching key. Each invoice gets its own MsPimInvoiceMultiResult, so one failure does not
     * stop the rest. Duplicate IDs are processed and counted once per occurrence.
     */
    private MsPimInvoiceMultiResponse commonMultiDeal(List<Long> invoiceIdList, Object request, String bussiType) {

        MsPimInvoiceMultiResponse response = new MsPimInvoiceMultiResponse();
        // A null or empty list returns a failure response before totalNum is set, and no service
        // or sync call is made.
        if (CollectionUtils.isEmpty(invoiceIdList)) {
            return response.code(Response.Fail).message("发票ID列表为空");
        }
        // totalNum counts list entries, duplicates included, so that it can be compared with
        // successNum and failNum at the end.
        response.setTotalNum(invoiceIdList.size());
        List<MsPimInvoiceMultiResult> resultList = new ArrayList<>();


        // Collects only the IDs whose result code is Response.OK; this list is what gets handed to
        // the distribution callable.
        List<Long> syncInvoiceIds = Lists.newArrayList();

        int successNum = 0;
        int failNum = 0;
        PimInvoiceMainEntity invoiceEntity = null;
        // Stays 0 for every bussiType except "auth". Because bussiType is fixed for the whole
        // call, the value is the same for every invoice in the batch.
        int reqFrom = 0;
        for (Long invoiceId : invoiceIdList) {
            // Reset on each iteration so that a missing service result cannot reuse the previous
            // invoice's result.
            MsPimInvoiceMultiResult result = null;

            // bussiType does not change inside the loop, so an unknown key reaches the default
            // branch on the first ID, before any service call.
            switch (bussiType) {
                case "auth":
                    reqFrom = PimOriginEnum.AUTH.code();
                    result = pimOperateService.auth(invoiceId, (MsPimInvoiceAuthRequest) request);
                    break;
                case "saleConfirm":
                    result = pimOperateService.saleConfirm(invoiceId, (MsPimInvoiceSaleConfirmRequest) request);
                    break;
                case "chargeUp":
                    result = pimOperateService.chargeUp(invoiceId, (MsPimInvoiceChargeUpRequest) request);
                    break;
                case "freeze":
                    result = pimOperateService.freeze(invoiceId, (MsPimInvoiceFreezeRequest) request);
                    break;
                case "unFreeze":
                    result = pimOperateService.unFreeze(invoiceId, (MsPimInvoiceFreezeRequest) request);
                    break;
                case "lose":
                    result = pimOperateService.lose(invoiceId, (MsPimInvoiceLoseRequest) request);
                    break;
                case "unLose":
                    result = pimOperateService.unLose(invoiceId, (MsPimInvoiceLoseRequest) request);
                    break;
                case "customFieldAlter":
                    result = pimOperateService.customFieldAlter(invoiceId, (MsCustomFieldAlterRequest) request);
                    break;
                case "integerFieldAlter":
                    result = pimOperateService.integerFieldAlter(invoiceId, (MsCustomFieldAlterRequest) request);
                    break;
                case "retreat":
                    result = pimOperateService.retreat(invoiceId, (MsPimInvoiceRetreatRequest) request);
                    // The follow-up auth, compliance and logistics steps run only after the
                    // retreat itself succeeded; a null or non-OK result is just recorded below.
                    if (result == null || !Response.OK.equals(result.getCode())) {
                        break;
                    }
                    //更新发票的认证状态为“不可认证”
                    invoiceEntity = new PimInvoiceMainEntity();
                    // A fresh entity carrying only authStatus is passed as the update payload for
                    // triggerInvoiceAuthStatus.
                    invoiceEntity.setAuthStatus(PimAuthStatusEnum.NOT_ALLOW.code());
                    pimSyncCommonService.triggerInvoiceAuthStatus(invoiceId, invoiceEntity);
                    // Re-reads the invoice after the auth status change, so the compliance trigger
                    // and the logistics push that follows work on the stored state, not the sparse
                    // update object.
                    invoiceEntity = pimSyncCommonService.getInvoiceEntityById(invoiceId);
                    // reqFrom is 0 here, because only the "auth" branch assigns it.
                    pimSyncCommonService.triggerInvoiceComplianceStatus(invoiceId, invoiceEntity, reqFrom, 0, 0L);
                    //推送发票到物流中心
                    pimPushLogisticsService.triggerInvoiceToLogistics(invoiceEntity);
                    break;
                case "unRetreat":
                    result = pimOperateService.unRetreat(invoiceId, (MsPimInvoiceRetreatRequest) request);
                    // As with retreat, the auth status is restored only when the un-retreat call
                    // returned Response.OK.
                    if (result == null || !Response.OK.equals(result.getCode())) {
                        break;
                    }
                    // Must be read before triggerInvoiceAuthStatus runs, because the new auth
                    // status depends on the status the invoice had before this update.
                    PimInvoiceMainEntity originInvoiceEntity = pimSyncCommonService.getInvoiceEntityById(invoiceId);
                    //更新发票的认证状态。如果是“异常认证”，更新为认证。其他情况，更新为“预认证”
                    invoiceEntity = new PimInvoiceMainEntity();
                    // Example: a stored status equal to ABNORMAL_AUTH's code becomes
                    // DEDUCTION_SUCCESS; any other stored status, such as NOT_ALLOW set by an
                    // earlier retreat, becomes PRE_AUTH.
                    invoiceEntity.setAuthStatus(PimAuthStatusEnum.ABNORMAL_AUTH.code().equals(originInvoiceEntity.getAuthStatus()) ?
                            PimAuthStatusEnum.DEDUCTION_SUCCESS.code() : PimAuthStatusEnum.PRE_AUTH.code());
                    pimSyncCommonService.triggerInvoiceAuthStatus(invoiceId, invoiceEntity);
                    // Re-read so that triggerInvoiceComplianceStatus sees the auth status that was
                    // just written. Unlike retreat, no logistics push follows.
                    invoiceEntity = pimSyncCommonService.getInvoiceEntityById(invoiceId);
                    pimSyncCommonService.triggerInvoiceComplianceStatus(invoiceId, invoiceEntity, reqFrom, 0, 0L);
                    break;
                case "dealIncompliance":
                    result = pimOperateService.dealIncompliance(invoiceId, (MsPimInvoiceDealIncomplianceRequest) request);
                    break;
                default:
                    // Returns immediately with a failure code; resultList and the counters are
                    // discarded and no distribution callable is submitted.
                    return response.code(Response.Fail).message("不支持的业务类型：" + bussiType);

            }

            // A null from the service is turned into a failure result that still carries the
            // invoice ID, so the response holds exactly one entry per input ID.
            if (result == null) {
                result = new MsPimInvoiceMultiResult();
                result.setInvoiceId(invoiceId);
                result.code(Response.Fail).message("服务异常");
            }


            resultList.add(result);
            // Success is decided only by code equal to Response.OK; any other code, including 2,
            // counts as a failure.
            if (Response.OK.equals(result.getCode())) {
                successNum = successNum + 1;
                syncInvoiceIds.add(invoiceId);
            } else
                failNum = failNum + 1;
            //触发认证单据的认证字段条件重算
            try {
                // Runs for every invoice, whatever its result. Exceptions are logged and
                // swallowed, so a recalculation error neither fails the invoice nor stops the
                // loop.
                pimSyncCommonService.triggerCalAuthSatisfyStatus(invoiceId);
            } catch (Exception e) {
                logger.warn("commonMultiDeal触发认证条件重算异常,{}", e.toString());
            }

        }


        //推送合规
        PimToSellerDistributeCallable callable = new PimToSellerDistributeCallable(syncInvoiceIds, pimSyncCommonService, reqFrom,"","","");

        // Submitted through ThreadPoolManager after the loop, once per call, even when
        // syncInvoiceIds is empty.
        ThreadPoolManager.submitCustomL1(callable);


        response.result(resultList).successNum(successNum).failNum(failNum);
        // Example: 3 IDs with 3 failures gives Fail; 3 successes gives OK; 2 successes and 1
        // failure fall through to code 2. totalNum is at least 1 here, so an all-zero match cannot
        // happen.
        if(response.getTotalNum().equals(response.getFailNum()))
        {
            return response.code(Response.Fail).message("失败");
        }
        else if(response.getTotalNum().equals(response.getSuccessNum()))
        {
            return response.code(Response.OK).message("成功");
        }
        else
        {
            // Code 2 marks a mixed batch; callers need the per-invoice results to see which IDs
            // failed.
            return response.code(2).message("部分成功");
        }

    }

    @Override
    public MsPimInvoiceResponse saveCustomExport(@ApiParam(value = "parameter", required = true) @RequestBody MsPimInvoiceSaveCustomExportRequest request) {
        logger.info("执行保存自定义导出{}", request);
        // Delegated unchanged. The custom export save, delete and download endpoints below add no
        // checks of their own.
        return pimOperateService.saveCustomExport(request);
    }

    @Override
    public MsPimInvoiceResponse deleteCustomExport(@ApiParam(value = "parameter", required = true) @RequestBody MsPimInvoiceDeleteCustomExportRequest request) {
        logger.info("执行删除自定义导出{}", request);
        return pimOperateService.deleteCustomExport(request);
    }

    /**
     * 非增票池导出下载
     */
    @Override
    public MsPimInvoiceResponse downLoadAbnormalInvoiceImages(@ApiParam(value = "parameter", required = true) @RequestBody MsPimAbnormalInvoiceDownloadImagesRequest request) {
        logger.info("执行非增票池导出下载{}", request);
        return pimOperateService.downLoadAbnormalInvoiceImages(request);
    }

    @Override
    public MsPimInvoiceResponse downloadCustomExport(@ApiParam(value = "parameter", required = true) @RequestBody MsPimInvoiceDownloadCustomExportRequest request) {
        logger.info("执行自定义导出下载{}", request);
        return pimOperateService.downloadCustomExport(request);
    }

    /**
     * Its response type is MsCustomsPageResponse, unlike the other export downloads, which return
     * MsPimInvoiceResponse.
     */
    @Override
    public MsCustomsPageResponse downloadCustomPgeExport(@ApiParam(value = "request", required = true) @RequestBody MsCustomsPageRequest request) {
        logger.info("执行自定义导出下载{}", request);
        return pimOperateService.downloadCustomPgeExport(request);
    }

    @Override
    public MsPimInvoiceResponse downloadImages(@ApiParam(value = "parameter", required = true) @RequestBody MsPimInvoiceDownloadImagesRequest request) {
        logger.info("执行发票影像下载{}", request);
        return pimOperateService.downloadImages(request);
    }

    @Override
    public MsPimInvoiceModifyResponse modify(@ApiParam(value = "parameter", required = true) @RequestBody MsPimInvoiceModifyRequest request) {
        logger.info("执行发票修改{}", request);
        // The only endpoint here that returns MsPimInvoiceModifyResponse; validation and
        // persistence are left entirely to the service.
        return pimOperateService.modify(request);
    }

    @Override
    public MsPimInvoiceResponse modifyBizTag(@ApiParam(value = "parameter", required = true) @RequestBody MsPimInvoiceModifyBizTagRequest request) {
        logger.info("执行发票拓展字段修改{}", request);
        return pimOperateService.modifyBizTag(request);
    }

    @Override
    public MsPimInvoiceOperateResponse modifyExt(@ApiParam(value = "request", required = true) @RequestBody MsPimInvoiceModifyExtRequest request) {
        logger.info("执行发票自定义字段修改{}", request);
        // Returns MsPimInvoiceOperateResponse, the same type as externalDataUpload, rather than
        // MsPimInvoiceResponse.
        return pimOperateService.modifyExt(request);
    }

    @Override
    public MsPimInvoiceResponse modifyDataOkFlag(@ApiParam(value = "parameter", required = true) @RequestBody MsPimInvoiceModifyDataOkFlagRequest request) {
        logger.info("执行发票比对结果修改{}", request);
        return pimOperateService.modifyDataOkFlag(request);
    }

    @Override
    public MsPimInvoiceResponse modifyOrg(@ApiParam(value = "parameter", required = true) @RequestBody MsPimInvoiceModifyOrgRequest request) {
        logger.info("执行发票组织修改{}", request);
        return pimOperateService.modifyOrg(request);
    }

    @Override
    public MsPimInvoiceResponse uploadAttachImages(@ApiParam(value = "parameter", required = true) @RequestBody MsPimInvoiceUploadAttachImagesRequest request) {
        logger.info("执行发票影像附件上传{}", request);
        return pimOperateService.uploadAttachImages(request);
    }

    @Override
    public MsPimInvoiceResponse deleteAttachImages(@ApiParam(value = "parameter", required = true) @RequestBody MsPimInvoiceDeleteAttachImagesRequest request) {
        logger.info("执行发票影像附件删除{}", request);
        return pimOperateService.deleteAttachImages(request);
    }

    @Override
    public MsPimInvoiceResponse downloadAttachImages(@ApiParam(value = "parameter", required = true) @RequestBody MsPimInvoiceDownloadAttachImagesRequest request) {
        logger.info("执行发票影像附件下载{}", request);
        return pimOperateService.downloadAttachImages(request);
    }

    @Override
    public MsModifyPaymentStatusTemplateResponse downloadModifyPaymentStatusTemplate() {
        logger.info("执行付款状态修改导入模板下载");
        // Takes no request body; the template content comes entirely from the service.
        return pimOperateService.downloadModifyPaymentStatusTemplate();
    }

    @Override
    public MsPimInvoiceResponse importModifyPaymentStatusData(@ApiParam(value = "parameter", required = true) @RequestBody MsImportModifyPaymentStatusDataRequest request) {

        MsPimInvoiceResponse response = new MsPimInvoiceResponse();
        // The size check runs first, so an oversized file is rejected before its name is looked
        // at. Both values are compared as ints.
        if (request.getFileSize().intValue() > PimConstants.MODIFY_PAYMENT_STATUS_UPLOAD_FILE_SIZE.intValue())
            return response.code(ErrorCodeEnum.FAIL.code()).message("文件大小不能超过2M");

        String fileName = request.getUploadFileName();
        // The suffix check is case-sensitive: "data.xlsx" passes, while "data.XLSX" or "data.csv"
        // gets the format error without reaching the service.
        if (!fileName.endsWith(".xls") && !fileName.endsWith(".xlsx"))
            return response.code(ErrorCodeEnum.FAIL.code()).message("导入失败！导入文件格式错误");

        logger.info("执行导入修改付款状态数据");
        return pimOperateService.importModifyPaymentStatusData(request);
    }

    //更新认证挂起相关信息
    @Override
    public MsPimInvoiceResponse updateHangInfo(@ApiParam(value = "parameter", required = true) @RequestBody MsUpdateHangInfoRequest request) {
        logger.info("updaetHangInfo request : {}", request);
        // Both the request and the service's response are logged, so the pair can be matched in
        // the logs.
        MsPimInvoiceResponse response = pimOperateService.updateHangInfo(request);
        logger.info("updateHangInfo response : {}", response);
        return response;
    }

    @Override
    public MsPimInvoiceResponse updateEffectiveTaxAmount(@ApiParam(value = "request", required = true) @RequestBody MsUpdateEffectiveTaxAmountRequest request) {

        logger.info("执行有效税额更新：{}", request);
        // The service result is returned as is; the completion log line does not include it.
        MsPimInvoiceResponse response = pimOperateService.updateEffectiveTaxAmount(request);
        logger.info("有效税额更新执行完毕");
        return response;
    }

    @Override
    public MsPimInvoiceResponse batchUpdateTurnOut(@ApiParam(value = "request", required = true) @RequestBody MsBatchUpdateTurnOutRequest request) {
        logger.info("开始执行批量更新进转出状态, request:{}", request);
        // Both the request and the response are logged around the single service call.
        MsPimInvoiceResponse response = pimOperateService.batchUpdateTurnOut(request);
        logger.info("结束执行批量更新进转出状态, response:{}", response);
        return response;
    }

    @Override
    public MsPimInvoiceMultiResponse customFieldAlter(@ApiParam(value = "request", required = true) @RequestBody MsCustomFieldAlterRequest request) {
        logger.info("执行自定义字段更新{}", request);
        // customFieldAlter and integerFieldAlter share MsCustomFieldAlterRequest; the bussiType
        // key decides whether customFieldAlter or integerFieldAlter runs on the service.
        return commonMultiDeal(request.getInvoiceIds(), request, "customFieldAlter");

    }

    @Override
    public MsPimInvoiceMultiResponse integerFieldAlter(@ApiParam(value = "request", required = true) @RequestBody MsCustomFieldAlterRequest request) {
        logger.info("执行int型字段更新{}", request);
        // Successful IDs also go into the distribution callable, and auth-condition recalculation
        // runs for each ID, as with the other batch operations.
        return commonMultiDeal(request.getInvoiceIds(), request, "integerFieldAlter");

    }

    @Override
    public MsPimInvoiceOperateResponse externalDataUpload(@ApiParam(value = "request", required = true) @RequestBody MsInvoiceUploadRequest request) {

        // Delegated to the separate upload service with no logging or checks in this controller.
        return pimOperateUploadService.externalDataUpload(request);
    }
}
