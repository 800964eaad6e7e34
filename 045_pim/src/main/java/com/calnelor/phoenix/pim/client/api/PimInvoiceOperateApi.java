package com.calnelor.phoenix.pim.client.api;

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

import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;

/**
 * 发票操作接口：每个方法 POST /ms/api/v1/pim/{方法名}（路径变量随后），请求体为 JSON
 */
public interface PimInvoiceOperateApi {

    @PostMapping("/verify")
    MsPimInvoiceMultiResponse verify(@RequestBody MsPimInvoiceVerifyRequest request);

    @PostMapping("/red")
    MsPimInvoiceMultiResponse red(@RequestBody MsPimInvoiceRedRequest request);

    @PostMapping("/retreat")
    MsPimInvoiceMultiResponse retreat(@RequestBody MsPimInvoiceRetreatRequest request);

    @PostMapping("/unRetreat")
    MsPimInvoiceMultiResponse unRetreat(@RequestBody MsPimInvoiceRetreatRequest request);

    @PostMapping("/lose")
    MsPimInvoiceMultiResponse lose(@RequestBody MsPimInvoiceLoseRequest request);

    @PostMapping("/unLose")
    MsPimInvoiceMultiResponse unLose(@RequestBody MsPimInvoiceLoseRequest request);

    @PostMapping("/freeze")
    MsPimInvoiceMultiResponse freeze(@RequestBody MsPimInvoiceFreezeRequest request);

    @PostMapping("/unFreeze")
    MsPimInvoiceMultiResponse unFreeze(@RequestBody MsPimInvoiceFreezeRequest request);

    @PostMapping("/chargeUp")
    MsPimInvoiceMultiResponse chargeUp(@RequestBody MsPimInvoiceChargeUpRequest request);

    @PostMapping("/payment")
    MsPimInvoiceMultiResponse payment(@RequestBody MsPimInvoicePaymentRequest request);

    @PostMapping("/saleConfirm")
    MsPimInvoiceMultiResponse saleConfirm(@RequestBody MsPimInvoiceSaleConfirmRequest request);

    @PostMapping("/auth")
    MsPimInvoiceMultiResponse auth(@RequestBody MsPimInvoiceAuthRequest request);

    @PostMapping("/match")
    MsPimInvoiceMultiResponse match(@RequestBody MsPimInvoiceMatchRequest request);

    @PostMapping("/dealIncompliance")
    MsPimInvoiceMultiResponse dealIncompliance(@RequestBody MsPimInvoiceDealIncomplianceRequest request);

    @PostMapping("/saveCustomExport")
    MsPimInvoiceResponse saveCustomExport(@RequestBody MsPimInvoiceSaveCustomExportRequest request);

    @PostMapping("/deleteCustomExport")
    MsPimInvoiceResponse deleteCustomExport(@RequestBody MsPimInvoiceDeleteCustomExportRequest request);

    @PostMapping("/downLoadAbnormalInvoiceImages")
    MsPimInvoiceResponse downLoadAbnormalInvoiceImages(@RequestBody MsPimAbnormalInvoiceDownloadImagesRequest request);

    @PostMapping("/downloadCustomExport")
    MsPimInvoiceResponse downloadCustomExport(@RequestBody MsPimInvoiceDownloadCustomExportRequest request);

    @PostMapping("/downloadCustomPgeExport")
    MsCustomsPageResponse downloadCustomPgeExport(@RequestBody MsCustomsPageRequest request);

    @PostMapping("/downloadImages")
    MsPimInvoiceResponse downloadImages(@RequestBody MsPimInvoiceDownloadImagesRequest request);

    @PostMapping("/modify")
    MsPimInvoiceModifyResponse modify(@RequestBody MsPimInvoiceModifyRequest request);

    @PostMapping("/modifyBizTag")
    MsPimInvoiceResponse modifyBizTag(@RequestBody MsPimInvoiceModifyBizTagRequest request);

    @PostMapping("/modifyExt")
    MsPimInvoiceOperateResponse modifyExt(@RequestBody MsPimInvoiceModifyExtRequest request);

    @PostMapping("/modifyDataOkFlag")
    MsPimInvoiceResponse modifyDataOkFlag(@RequestBody MsPimInvoiceModifyDataOkFlagRequest request);

    @PostMapping("/modifyOrg")
    MsPimInvoiceResponse modifyOrg(@RequestBody MsPimInvoiceModifyOrgRequest request);

    @PostMapping("/uploadAttachImages")
    MsPimInvoiceResponse uploadAttachImages(@RequestBody MsPimInvoiceUploadAttachImagesRequest request);

    @PostMapping("/deleteAttachImages")
    MsPimInvoiceResponse deleteAttachImages(@RequestBody MsPimInvoiceDeleteAttachImagesRequest request);

    @PostMapping("/downloadAttachImages")
    MsPimInvoiceResponse downloadAttachImages(@RequestBody MsPimInvoiceDownloadAttachImagesRequest request);

    @PostMapping("/downloadModifyPaymentStatusTemplate")
    MsModifyPaymentStatusTemplateResponse downloadModifyPaymentStatusTemplate();

    @PostMapping("/importModifyPaymentStatusData")
    MsPimInvoiceResponse importModifyPaymentStatusData(@RequestBody MsImportModifyPaymentStatusDataRequest request);

    @PostMapping("/updateHangInfo")
    MsPimInvoiceResponse updateHangInfo(@RequestBody MsUpdateHangInfoRequest request);

    @PostMapping("/updateEffectiveTaxAmount")
    MsPimInvoiceResponse updateEffectiveTaxAmount(@RequestBody MsUpdateEffectiveTaxAmountRequest request);

    @PostMapping("/batchUpdateTurnOut")
    MsPimInvoiceResponse batchUpdateTurnOut(@RequestBody MsBatchUpdateTurnOutRequest request);

    @PostMapping("/customFieldAlter")
    MsPimInvoiceMultiResponse customFieldAlter(@RequestBody MsCustomFieldAlterRequest request);

    @PostMapping("/integerFieldAlter")
    MsPimInvoiceMultiResponse integerFieldAlter(@RequestBody MsCustomFieldAlterRequest request);

    @PostMapping("/externalDataUpload")
    MsPimInvoiceOperateResponse externalDataUpload(@RequestBody MsInvoiceUploadRequest request);
}
