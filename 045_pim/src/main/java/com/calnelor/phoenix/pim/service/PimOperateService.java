/*
 * Applies operator actions and external-system callbacks to purchase invoice records, and queues
 * export and download jobs. The state changes covered are retreat, lose, freeze, charge-up, sale
 * confirm, authentication and warning handling, plus field edits and payment, hang and turn-out
 * data. The single-invoice toggles share one shape: validate with PimValidBean, check through a
 * filtered count that the invoice is not already in the target state, check the user id, run a
 * selective update through the same filter, then record history via addOperateInvoiceHistory.
 * Download requests insert a download-center record first and then hand the work to a RabbitMQ
 * queue or to PimAsyncService. Invoice modification either updates in place under a Redis lock or
 * re-sends stored sync messages under the new code and number.
 */
package com.calnelor.phoenix.pim.service;

import com.alibaba.fastjson.JSON;
import com.google.common.collect.Lists;
import com.calnelor.phoenix.generator.IDGenerator;
import com.calnelor.phoenix.match.client.model.MsResponse;
import com.calnelor.phoenix.match.client.model.MsUpdateSalesbillChargeUpStatusRequest;
import com.calnelor.phoenix.match.client.model.MsUpdateSalesbillItemRequest;
import com.calnelor.phoenix.oss.OssUtil;
import com.calnelor.phoenix.pim.bean.BusinessStatusBean;
import com.calnelor.phoenix.pim.bean.CustomFieldBean;
import com.calnelor.phoenix.pim.bean.CustomsExportBean;
import com.calnelor.phoenix.pim.bean.InvoiceExportBean;
import com.calnelor.phoenix.pim.bean.MtcSalesbillBean;
import com.calnelor.phoenix.pim.bean.PimInvoiceBean;
import com.calnelor.phoenix.pim.bean.PimInvoiceMainExtExample;
import com.calnelor.phoenix.pim.bean.PimValidBean;
import com.calnelor.phoenix.pim.bean.PimValidField;
import com.calnelor.phoenix.pim.bean.TurnOutBean;
import com.calnelor.phoenix.pim.client.MatchClient;
import com.calnelor.phoenix.pim.client.SalesbillClient;
import com.calnelor.phoenix.pim.client.model.MsBatchUpdateTurnOutRequest;
import com.calnelor.phoenix.pim.client.model.MsCustomFieldAlterRequest;
import com.calnelor.phoenix.pim.client.model.MsCustomsPageRequest;
import com.calnelor.phoenix.pim.client.model.MsCustomsPageResponse;
import com.calnelor.phoenix.pim.client.model.MsImportModifyPaymentStatusDataRequest;
import com.calnelor.phoenix.pim.client.model.MsModifyPaymentStatusTemplateModel;
import com.calnelor.phoenix.pim.client.model.MsModifyPaymentStatusTemplateResponse;
import com.calnelor.phoenix.pim.client.model.MsPimAbnormalInvoiceDownloadImagesRequest;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceAuthRequest;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceChargeUpRequest;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceCompareInfoRow;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceCustomExportField;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceDealIncomplianceRequest;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceDeleteAttachImagesRequest;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceDeleteCustomExportRequest;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceDownloadAttachImagesRequest;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceDownloadCustomExportRequest;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceDownloadImagesRequest;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceField;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceFreezeRequest;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceLoseRequest;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceModifyBizTagRequest;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceModifyDataOkFlagRequest;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceModifyExtRequest;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceModifyExtRequestInvoices;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceModifyOrgRequest;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceModifyRequest;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceModifyResponse;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceMultiResponse;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceMultiResult;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceOperateResponse;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceResponse;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceRetreatRequest;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceRow;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceSaleConfirmRequest;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceSaveCustomExportRequest;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceSyncAuthRequest;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceSyncRecognizeMain;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceSyncRecognizeRequest;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceSyncSellerDirectRequest;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceSyncSellerExtractRequest;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceSyncSellerManualRequest;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceSyncVerifyRequest;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceUploadAttachImagesRequest;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceVerifyRequest;
import com.calnelor.phoenix.pim.client.model.MsUpdateEffectiveTaxAmountRequest;
import com.calnelor.phoenix.pim.client.model.MsUpdateHangInfoRequest;
import com.calnelor.phoenix.pim.client.utils.PimBeanUtil;
import com.calnelor.phoenix.pim.common.enums.BusinessTypeEnum;
import com.calnelor.phoenix.pim.common.enums.DownloadTypeEnum;
import com.calnelor.phoenix.pim.common.enums.PimAuthStatusEnum;
import com.calnelor.phoenix.pim.common.enums.PimChargeUpStatusEnum;
import com.calnelor.phoenix.pim.common.enums.PimDataOkFlagEnum;
import com.calnelor.phoenix.pim.common.enums.PimFreezeStatusEnum;
import com.calnelor.phoenix.pim.common.enums.PimHangStatus;
import com.calnelor.phoenix.pim.common.enums.PimInReqStatusEnum;
import com.calnelor.phoenix.pim.common.enums.PimLoseStatusEnum;
import com.calnelor.phoenix.pim.common.enums.PimOriginEnum;
import com.calnelor.phoenix.pim.common.enums.PimRetreatStatusEnum;
import com.calnelor.phoenix.pim.common.enums.PimSaleConfirmStatusEnum;
import com.calnelor.phoenix.pim.common.enums.PimSellerViewImageFlagEnum;
import com.calnelor.phoenix.pim.common.enums.PimStatusEnum;
import com.calnelor.phoenix.pim.common.enums.PimVeriStatusEnum;
import com.calnelor.phoenix.pim.common.enums.PimWarnEnum;
import com.calnelor.phoenix.pim.common.enums.PimWarnResultEnum;
import com.calnelor.phoenix.pim.common.exception.PimCustomException;
import com.calnelor.phoenix.pim.common.mapstuct.PimOperateMapper;
import com.calnelor.phoenix.pim.common.util.PimCommonTools;
import com.calnelor.phoenix.pim.common.util.PimLogDBUtil;
import com.calnelor.phoenix.pim.common.util.PimRedisUtil;
import com.calnelor.phoenix.pim.common.util.StreamUtils;
import com.calnelor.phoenix.pim.config.PimSettings;
import com.calnelor.phoenix.pim.data.bo.InvoiceOperateProcessor;
import com.calnelor.phoenix.pim.repository.dao.PimInvoiceAttachImageDao;
import com.calnelor.phoenix.pim.repository.dao.PimInvoiceCustomExportDao;
import com.calnelor.phoenix.pim.repository.dao.PimInvoiceDownloadDao;
import com.calnelor.phoenix.pim.repository.dao.PimInvoiceHistoryDao;
import com.calnelor.phoenix.pim.repository.dao.PimInvoiceInReqDao;
import com.calnelor.phoenix.pim.repository.dao.PimInvoiceLogDao;
import com.calnelor.phoenix.pim.repository.dao.PimInvoiceMainDao;
import com.calnelor.phoenix.pim.repository.dao.PimInvoiceOutReqDao;
import com.calnelor.phoenix.pim.repository.daoext.PimInvoiceMainDaoExt;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceAttachImageEntity;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceAttachImageExample;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceCustomDictEntity;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceCustomExportEntity;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceCustomExportExample;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceDownloadEntity;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceExtendEntity;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceHistoryEntity;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceInReqEntity;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceInReqExample;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceLogEntity;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceMainEntity;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceMainExample;
import com.calnelor.phoenix.tools.enums.MatchStatusEnum;
import com.calnelor.phoenix.tools.enums.TurnOutStatusEnum;
import com.calnelor.phoenix.tools.transaction.TransactionalEventService;
import com.calnelor.purchaser.common.utils.CommonUtils;
import com.calnelor.purchaser.common.utils.DateUtils;
import com.calnelor.purconfig.client.util.CheckCustomFieldUtil;
import com.calnelor.xplatdata.base.BaseEntity;
import com.calnelor.xplatframework.enums.ErrorCodeEnum;
import com.calnelor.xplatframework.exception.ResultCode;
import com.calnelor.xplatframework.model.MSResponse;
import com.calnelor.xplatframework.model.Response;
import com.calnelor.xplatframework.service.BaseService;
import com.calnelor.xplatframework.utils.JsonUtils;
import com.calnelor.xplatmq.rabbit.RabbitmqService;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.stream.Collectors;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.CollectionUtils;

/**
 * Spring service whose collaborators are all field-injected. Most public methods run in a Spring
 * transaction, so a state update and the history row written for it commit or roll back together.
 */
@Service
public class PimOperateService extends BaseService {

    private static final Logger logger = LoggerFactory.getLogger(PimOperateService.class);


    /**
     * Supplies new primary keys for download, attachment and history rows and for export groups.
     * It also supplies fresh msgId values whenever a stored sync message is re-sent.
     */
    @Autowired
    IDGenerator idGenerator;

    /**
     * Used where only chosen columns are read through PimInvoiceMainExtExample.addField, and for
     * the bulk hang-status update; plain single-row reads and writes go through pimInvoiceMainDao.
     */
    @Autowired
    PimInvoiceMainDaoExt pimInvoiceMainDaoExt;

    @Autowired
    PimInvoiceMainDao pimInvoiceMainDao;
    /**
     * Written directly only by updateTurnOut; the other history entries in this class are created
     * through pimSyncCommonService.addInvoiceHistory.
     */
    @Autowired
    private PimInvoiceHistoryDao pimInvoiceHistoryDao;

    @Autowired
    PimInvoiceCustomExportDao pimInvoiceCustomExportDao;

    @Autowired
    PimInvoiceDownloadDao pimInvoiceDownloadDao;

    @Autowired
    PimInvoiceAttachImageDao pimInvoiceAttachImageDao;

    @Autowired
    PimCommonService pimCommonService;

    @Autowired
    PimSettings pimSettings;

    @Autowired
    PimLogDBUtil pimLogDBUtil;

    /**
     * Publishes to the routing keys named inline in this class: export, customs export, recognize,
     * auth, verify, seller and payment-status queues. Every publish here happens inside the
     * caller's method, before its transaction commits.
     */
    @Autowired
    RabbitmqService rabbitmqService;

    /**
     * Provides the per-invoice distributed lock taken by the in-place modification path.
     */
    @Autowired
    PimRedisUtil pimRedisUtil;

    @Autowired
    PimExternalService pimExternalService;

    @Autowired
    PimInvoiceInReqDao pimInvoiceInReqDao;

    @Autowired
    PimInvoiceOutReqDao pimInvoiceOutReqDao;

    @Autowired
    PimInvoiceLogDao pimInvoiceLogDao;

    @Autowired
    private OssUtil ossUtil;

    /**
     * Creates invoice history entries, and runs the auth-satisfaction recalculation and
     * distribution triggers that outBusinesStatusUpdate schedules after commit.
     */
    @Autowired
    PimSyncCommonService pimSyncCommonService;

    @Autowired
    CooperationService cooperationService;

    @Autowired
    SalesbillClient salesbillClient;
    @Autowired
    MatchClient matchClient;

    /**
     * Holds a callback back until the surrounding transaction has committed;
     * outBusinesStatusUpdate relies on it so its follow-up work sees committed data.
     */
    @Autowired
    TransactionalEventService transactionalEventService;
    /**
     * Receives the image and attachment download jobs together with the already stored
     * download-center record.
     */
    @Autowired
    PimAsyncService pimAsyncService;

    @Autowired
    RuleService ruleService;

    @Autowired
    PimOperateMapper pimOperateMapper;

    /**
     * 发票查验(批量发送)
     * @param request
     * @return
     */
    public MsPimInvoiceMultiResponse verify(MsPimInvoiceVerifyRequest request) {
        MsPimInvoiceMultiResponse response = new MsPimInvoiceMultiResponse();
        List<Long> invoiceIdList = request.getInvoiceIds();
        // An empty or null id list fails at once with the generic failure code, before any query.
        // A missing verifying user is reported with PARAM_IS_INVALID instead.
        if (CollectionUtils.isEmpty(invoiceIdList)) {
            return response.code(Response.Fail).message("发票ID列表为空");
        }
        if (null == request.getVeriUserId()) {
            return response.code(ResultCode.PARAM_IS_INVALID.getCode()).message("用户ID不能为空");
        }

        PimInvoiceMainExample invoiceExample = new PimInvoiceMainExample();
        invoiceExample.or()
                .andIdIn(invoiceIdList);
        // Requested ids that have no row are simply absent from this list, so they are neither
        // sent nor given a failure reason.
        List<PimInvoiceMainEntity> invoiceMainEntityList = pimInvoiceMainDao.selectByExample(invoiceExample);
        // Invoices already in verification are pre-marked as failed with a fixed reason, keyed by
        // id. The map is added to below as invoices fail the field check, so it must stay mutable.
        Map<Long, String> verifyFailMap = invoiceMainEntityList.stream()
                .filter(r -> r.getVeriStatus().equals(PimVeriStatusEnum.IN_VERIFY.code()))
                .collect(Collectors.toMap(BaseEntity::getId, r -> "查验中不能再发起"));
        // Only invoices that are not already in verification get the field check, so an invoice in
        // verification never also gets a validation history entry.
        List<PimInvoiceMainEntity> sendVerifyList = invoiceMainEntityList.stream()
                .filter(r -> !verifyFailMap.containsKey(r.getId()))
                .collect(Collectors.toList());
        // Each candidate must pass the validator for invoice code, invoice number and drawn date.
        // A failure writes a history entry containing the validator's message and adds the invoice
        // to the failure map.
        sendVerifyList.stream().forEach(r -> {
            //校验三要素
            PimValidBean validBean = new PimValidBean();
            validBean.addField(new PimValidField("发票代码", r.getInvoiceCode(), 5));
            validBean.addField(new PimValidField("发票号码", r.getInvoiceNo(), 5));
            validBean.addField(new PimValidField("开票日期", r.getPaperDrewDate(), 5));
            String validResult = validBean.valid();
            if (!"OK".equals(validResult)) {
                //记录拦截信息，发票操作记录
                addOperateInvoiceHistory(r.getId(),
                        8,
                        1,
                        request.getVeriUserId(),
                        request.getVeriUserName(),
                        "查验校验失败：" + validResult);
                verifyFailMap.put(r.getId(), validResult);
            }
        });
        // The whole fetched list goes to the external service together with the failure map, so
        // the receiver gets every fetched invoice plus the reasons keyed by id. Failure details
        // reach the user through the download center, not this response.
        pimExternalService.batchSendVerify(invoiceMainEntityList, request, verifyFailMap);
        // totalNum is the requested count, not the number actually sent. With 5 requested ids, one
        // already in verification and one lacking a code, the map holds 2 entries and totalNum is
        // still 5.
        return response.code(Response.OK).message("发票发送查验中，发送查验失败信息请到【下载中心】进行下载").totalNum(invoiceIdList.size());
    }

    /**
     * 取消退票
     * @param invoiceId
     * @param request
     * @return
     */
    @Transactional
    public MsPimInvoiceMultiResult unRetreat(Long invoiceId, MsPimInvoiceRetreatRequest request) {
        MsPimInvoiceMultiResult result = new MsPimInvoiceMultiResult();
        result.invoiceId(invoiceId);
        //校验
        PimValidBean validBean = new PimValidBean();
        // The remark is validated before any database access, so an invalid remark is reported
        // even when the invoice does not exist.
        validBean.addField(new PimValidField("退票备注", request.getRetreatRemark(), 3, 100));
        String validResult = validBean.valid();
        if (!"OK".equals(validResult)) {
            return result.code(ResultCode.PARAM_IS_INVALID.getCode()).message(validResult);
        }

        PimInvoiceMainExample invoiceExample = new PimInvoiceMainExample();
        // The example matches only an existing invoice whose retreat status differs from
        // NOT_RETREAT. A count of 0 therefore covers both a missing invoice and one already not
        // retreated, and both get the repeated-update answer.
        invoiceExample.or()
                .andIdEqualTo(invoiceId)
                .andRetreatStatusNotEqualTo(PimRetreatStatusEnum.NOT_RETREAT.code());
        if (pimInvoiceMainDao.countByExample(invoiceExample) == 0) {
            return result.code(ResultCode.PARAM_IS_INVALID.getCode()).message("重复状态更新");
        }

        // The user check comes after the state check, so a repeated request without a user id gets
        // the repeated-update message rather than the missing-user one.
        if (request.getRetreatUserId() == null) {
            return result.code(ResultCode.PARAM_IS_INVALID.getCode()).message("用户ID不能为空");
        }

        PimInvoiceMainEntity invoiceEntity = new PimInvoiceMainEntity();
        invoiceEntity.setRetreatStatus(PimRetreatStatusEnum.NOT_RETREAT.code());
        // Cancelling a retreat also resets the seller image visibility flag to DEFAULT, whatever
        // value the retreat had stored.
        invoiceEntity.setSellerViewImageFlag(PimSellerViewImageFlagEnum.DEFAULT.code());
        invoiceEntity.setRetreatRemark(request.getRetreatRemark());
        // Reusing the filtered example makes the write itself conditional. If another request
        // changes the status between the count and this point, zero rows change and the call
        // reports an update failure instead of writing again.
        if (pimInvoiceMainDao.updateByExampleSelective(invoiceEntity, invoiceExample) < 1) {
            return result.code(ResultCode.PARAM_IS_INVALID.getCode()).message("更新失败");
        }
        // History is written after the update, so the row that addOperateInvoiceHistory re-reads
        // inside this transaction already carries the new retreat status.
        addOperateInvoiceHistory(invoiceId,
                17,
                1,
                request.getRetreatUserId(),
                request.getRetreatUserName(),
                request.getRetreatRemark());
        return result.code(ResultCode.SUCCESS.getCode()).message("成功");
    }

    /**
     * 退票
     * @param invoiceId
     * @param request
     * @return
     */
    @Transactional
    public MsPimInvoiceMultiResult retreat(Long invoiceId, MsPimInvoiceRetreatRequest request) {
        MsPimInvoiceMultiResult result = new MsPimInvoiceMultiResult();
        result.invoiceId(invoiceId);
        //校验
        PimValidBean validBean = new PimValidBean();
        validBean.addField(new PimValidField("退票备注", request.getRetreatRemark(), 3, 100));
        String validResult = validBean.valid();
        if (!"OK".equals(validResult)) {
            return result.code(ResultCode.PARAM_IS_INVALID.getCode()).message(validResult);
        }

        PimInvoiceMainExample invoiceExample = new PimInvoiceMainExample();
        invoiceExample.or()
                .andIdEqualTo(invoiceId)
                .andRetreatStatusNotEqualTo(PimRetreatStatusEnum.RETREAT.code());
        // Unlike the other toggles, the row is loaded rather than counted, because its
        // authentication status decides whether a retreat is allowed at all.
        PimInvoiceMainEntity invoiceEntity_t = pimInvoiceMainDao.selectOneByExample(invoiceExample);
        if (invoiceEntity_t == null) {
            return result.code(ResultCode.PARAM_IS_INVALID.getCode()).message("重复状态更新");
        }

        if (request.getRetreatUserId() == null) {
            return result.code(ResultCode.PARAM_IS_INVALID.getCode()).message("用户ID不能为空");
        }

        Integer authStatus = invoiceEntity_t.getAuthStatus();
        // Retreat is refused while authentication is in progress, after successful authentication,
        // and after confirmed deduction. Every other status passes, including null, because equals
        // against null returns false.
        if (PimAuthStatusEnum.IN_AUTH.code().equals(authStatus)
                || PimAuthStatusEnum.SUCCESS_AUTH.code().equals(authStatus)
                || PimAuthStatusEnum.DEDUCTION_SUCCESS.code().equals(authStatus)) {
            return result.code(ResultCode.PARAM_IS_INVALID.getCode()).message("勾选中或已勾选或已确认抵扣不能进行退票操作");
        }

        PimInvoiceMainEntity invoiceEntity = new PimInvoiceMainEntity();
        invoiceEntity.setRetreatStatus(PimRetreatStatusEnum.RETREAT.code());
        // The seller image visibility flag comes straight from the request, so the caller decides
        // what the seller may see for the returned invoice.
        invoiceEntity.setSellerViewImageFlag(request.getSellerViewImageFlag());
        invoiceEntity.setRetreatRemark(request.getRetreatRemark());
        if (pimInvoiceMainDao.updateByExampleSelective(invoiceEntity, invoiceExample) < 1) {
            return result.code(ResultCode.PARAM_IS_INVALID.getCode()).message("更新失败");
        }
        addOperateInvoiceHistory(invoiceId,
                16,
                1,
                request.getRetreatUserId(),
                request.getRetreatUserName(),
                request.getRetreatRemark());
        return result.code(ResultCode.SUCCESS.getCode()).message("成功");
    }

    /**
     * 取消挂失
     * @param invoiceId
     * @param request
     * @return
     */
    @Transactional
    public MsPimInvoiceMultiResult unLose(Long invoiceId, MsPimInvoiceLoseRequest request) {
        MsPimInvoiceMultiResult result = new MsPimInvoiceMultiResult();
        result.invoiceId(invoiceId);
        // No remark validation happens for lose or unlose; the remark is only passed to the
        // history entry as given.
        PimInvoiceMainExample invoiceExample = new PimInvoiceMainExample();
        invoiceExample.or()
                .andIdEqualTo(invoiceId)
                .andLoseStatusNotEqualTo(PimLoseStatusEnum.NOT_LOSE.code());
        // Count 0 means the invoice is missing or already not lost, and both cases are answered as
        // a repeated update without writing history.
        if (pimInvoiceMainDao.countByExample(invoiceExample) == 0) {
            return result.code(ResultCode.PARAM_IS_INVALID.getCode()).message("重复状态更新");
        }

        if (request.getLoseUserId() == null) {
            return result.code(ResultCode.PARAM_IS_INVALID.getCode()).message("用户ID不能为空");
        }

        PimInvoiceMainEntity invoiceEntity = new PimInvoiceMainEntity();
        invoiceEntity.setLoseStatus(PimLoseStatusEnum.NOT_LOSE.code());
        if (pimInvoiceMainDao.updateByExampleSelective(invoiceEntity, invoiceExample) < 1) {
            return result.code(ResultCode.PARAM_IS_INVALID.getCode()).message("更新失败");
        }
        addOperateInvoiceHistory(invoiceId,
                15,
                1,
                request.getLoseUserId(),
                request.getLoseUserName(),
                request.getLoseRemark());
        return result.code(ResultCode.SUCCESS.getCode()).message("成功");
    }

    /**
     * 挂失
     * @param invoiceId
     * @param request
     * @return
     */
    @Transactional
    public MsPimInvoiceMultiResult lose(Long invoiceId, MsPimInvoiceLoseRequest request) {
        MsPimInvoiceMultiResult result = new MsPimInvoiceMultiResult();
        result.invoiceId(invoiceId);
        // Mirror of unLose. The filter excludes rows already marked LOSE, so a second lose request
        // finds nothing and returns the repeated-update message without a second history entry.
        PimInvoiceMainExample invoiceExample = new PimInvoiceMainExample();
        invoiceExample.or()
                .andIdEqualTo(invoiceId)
                .andLoseStatusNotEqualTo(PimLoseStatusEnum.LOSE.code());
        if (pimInvoiceMainDao.countByExample(invoiceExample) == 0) {
            return result.code(ResultCode.PARAM_IS_INVALID.getCode()).message("重复状态更新");
        }

        if (request.getLoseUserId() == null) {
            return result.code(ResultCode.PARAM_IS_INVALID.getCode()).message("用户ID不能为空");
        }

        PimInvoiceMainEntity invoiceEntity = new PimInvoiceMainEntity();
        invoiceEntity.setLoseStatus(PimLoseStatusEnum.LOSE.code());
        if (pimInvoiceMainDao.updateByExampleSelective(invoiceEntity, invoiceExample) < 1) {
            return result.code(ResultCode.PARAM_IS_INVALID.getCode()).message("更新失败");
        }
        addOperateInvoiceHistory(invoiceId,
                14,
                1,
                request.getLoseUserId(),
                request.getLoseUserName(),
                request.getLoseRemark());
        return result.code(ResultCode.SUCCESS.getCode()).message("成功");
    }

    /**
     * 取消冻结
     * @param invoiceId
     * @param request
     * @return
     */
    @Transactional
    public MsPimInvoiceMultiResult unFreeze(Long invoiceId, MsPimInvoiceFreezeRequest request) {
        MsPimInvoiceMultiResult result = new MsPimInvoiceMultiResult();
        result.invoiceId(invoiceId);
        // Unlike freeze, lifting a freeze does not validate the remark before it is recorded.
        PimInvoiceMainExample invoiceExample = new PimInvoiceMainExample();
        invoiceExample.or()
                .andIdEqualTo(invoiceId)
                .andFreezeStatusNotEqualTo(PimFreezeStatusEnum.NOT_FREEZE.code());
        if (pimInvoiceMainDao.countByExample(invoiceExample) == 0) {
            return result.code(ResultCode.PARAM_IS_INVALID.getCode()).message("重复状态更新");
        }

        if (request.getFreezeUserId() == null) {
            return result.code(ResultCode.PARAM_IS_INVALID.getCode()).message("用户ID不能为空");
        }

        PimInvoiceMainEntity invoiceEntity = new PimInvoiceMainEntity();
        // The id placed on the entity equals the id in the example, so writing it back leaves the
        // key unchanged; the example alone decides which row is updated.
        invoiceEntity.setId(invoiceId);
        invoiceEntity.setFreezeStatus(PimFreezeStatusEnum.NOT_FREEZE.code());
        if (pimInvoiceMainDao.updateByExampleSelective(invoiceEntity, invoiceExample) < 1) {
            return result.code(ResultCode.PARAM_IS_INVALID.getCode()).message("更新失败");
        }
        addOperateInvoiceHistory(invoiceId,
                10,
                1,
                request.getFreezeUserId(),
                request.getFreezeUserName(),
                request.getFreezeRemark());
        return result.code(ResultCode.SUCCESS.getCode()).message("成功");
    }

    /**
     * 冻结
     * @param invoiceId
     * @param request
     * @return
     */
    @Transactional
    public MsPimInvoiceMultiResult freeze(Long invoiceId, MsPimInvoiceFreezeRequest request) {
        MsPimInvoiceMultiResult result = new MsPimInvoiceMultiResult();
        result.invoiceId(invoiceId);
        //校验
        PimValidBean validBean = new PimValidBean();
        // Freezing validates the remark before anything else, so a bad remark is reported even for
        // a missing or already frozen invoice.
        validBean.addField(new PimValidField("冻结备注", request.getFreezeRemark(), 3, 100));
        String validResult = validBean.valid();
        if (!"OK".equals(validResult)) {
            return result.code(ResultCode.PARAM_IS_INVALID.getCode()).message(validResult);
        }

        PimInvoiceMainExample invoiceExample = new PimInvoiceMainExample();
        invoiceExample.or()
                .andIdEqualTo(invoiceId)
                .andFreezeStatusNotEqualTo(PimFreezeStatusEnum.FREEZE.code());
        // The filter excludes rows that are already frozen, so a second freeze returns the
        // repeated-update message and writes no further history entry.
        if (pimInvoiceMainDao.countByExample(invoiceExample) == 0) {
            return result.code(ResultCode.PARAM_IS_INVALID.getCode()).message("重复状态更新");
        }

        if (request.getFreezeUserId() == null) {
            return result.code(ResultCode.PARAM_IS_INVALID.getCode()).message("用户ID不能为空");
        }

        PimInvoiceMainEntity invoiceEntity = new PimInvoiceMainEntity();
        invoiceEntity.setFreezeStatus(PimFreezeStatusEnum.FREEZE.code());
        if (pimInvoiceMainDao.updateByExampleSelective(invoiceEntity, invoiceExample) < 1) {
            return result.code(ResultCode.PARAM_IS_INVALID.getCode()).message("更新失败");
        }
        addOperateInvoiceHistory(invoiceId,
                9,
                1,
                request.getFreezeUserId(),
                request.getFreezeUserName(),
                request.getFreezeRemark());
        return result.code(ResultCode.SUCCESS.getCode()).message("成功");
    }
    /**
     * 系统-记账
     * @param invoiceId
     * @param request
     * @return
     */
    @Transactional
    public MsPimInvoiceMultiResult chargeUp(Long invoiceId, MsPimInvoiceChargeUpRequest request){
        MsPimInvoiceMultiResult result = new MsPimInvoiceMultiResult();
        result.invoiceId(invoiceId);
        //校验
        PimValidBean validBean = new PimValidBean();
        validBean.addField(new PimValidField("记账备注", request.getChargeUpRemark(), 3, 100));
        // The requested status must be one of the two charge-up codes. Any other value fails
        // validation before the database is touched.
        validBean.addField(new PimValidField("记账状态", request.getChargeUpStatus(), 2,
                new Object[]{PimChargeUpStatusEnum.NOT_CHARGE_UP.code(),
                PimChargeUpStatusEnum.CHARGE_UP.code()}));
        // The period pattern accepts exactly six digits: a four-digit year other than 0000,
        // followed by a month from 01 to 12. A month of 13, five digits, or a year of 0000 are
        // rejected.
        validBean.addField(new PimValidField("记账所属期", request.getChargeUpPeriod(), 4, "^(?:(?!0000)[0-9]{4}(?:(?:0[1-9]|1[0-2])))$"));
        String validResult = validBean.valid();
        if (!"OK".equals(validResult)) {
            return result.code(ResultCode.PARAM_IS_INVALID.getCode()).message(validResult);
        }

        PimInvoiceMainExample invoiceExample = new PimInvoiceMainExample();
        // The duplicate check compares against the requested status rather than a fixed one, so
        // this method both books and unbooks. Sending the status the invoice already has counts as
        // repeated, while switching to the other status proceeds.
        invoiceExample.or()
                .andIdEqualTo(invoiceId)
                .andChargeUpStatusNotEqualTo(request.getChargeUpStatus());
        if (pimInvoiceMainDao.countByExample(invoiceExample) == 0) {
            return result.code(ResultCode.PARAM_IS_INVALID.getCode()).message("重复状态更新");
        }

        if (request.getChargeUpUserId() == null) {
            return result.code(ResultCode.PARAM_IS_INVALID.getCode()).message("用户ID不能为空");
        }

        PimInvoiceMainEntity invoiceEntity = new PimInvoiceMainEntity();
        invoiceEntity.setChargeUpStatus(request.getChargeUpStatus());
        // The voucher number is stored as given without validation; the period has already matched
        // the pattern above.
        invoiceEntity.setChargeUpNo(request.getChargeUpNo());
        invoiceEntity.setChargeUpPeriod(request.getChargeUpPeriod());
        if (pimInvoiceMainDao.updateByExampleSelective(invoiceEntity, invoiceExample) < 1) {
            return result.code(ResultCode.PARAM_IS_INVALID.getCode()).message("更新失败");
        }
        addOperateInvoiceHistory(invoiceId,
                5,
                1,
                request.getChargeUpUserId(),
                request.getChargeUpUserName(),
                request.getChargeUpRemark());
        return result.code(ResultCode.SUCCESS.getCode()).message("成功");
    }

    /**
     * 自定义字段修改
     * @param invoiceId
     * @param request
     * @return
     */
    @Transactional
    public MsPimInvoiceMultiResult customFieldAlter(Long invoiceId, MsCustomFieldAlterRequest request) {
        MsPimInvoiceMultiResult result = new MsPimInvoiceMultiResult();
        result.invoiceId(invoiceId);

        //校验参数
        PimValidBean validBean = new PimValidBean();
        // The value is validated with an empty label, so any message the validator returns names
        // no field.
        validBean.addField(new PimValidField("", request.getCustomFieldValue(), 3, 200));
        String validResult = validBean.valid();
        if (!"OK".equals(validResult)) {
            return result.code(ResultCode.PARAM_IS_INVALID.getCode()).message(validResult);
        }
        if (request.getOperateUserId() == null) {
            return result.code(ResultCode.PARAM_IS_INVALID.getCode()).message("用户ID不能为空");
        }

        try {
            PimInvoiceMainEntity entity = new PimInvoiceMainEntity();
            Class invoiceClass = entity.getClass();
            // getDeclaredField sees only fields declared on PimInvoiceMainEntity itself, not
            // inherited ones. An unknown name throws NoSuchFieldException, and a field whose type
            // cannot hold a String throws IllegalArgumentException on set. Both end in the catch
            // below as PARAM_TYPE_BIND_ERROR.
            Field field = invoiceClass.getDeclaredField(request.getCustomField());
            // setAccessible is needed because the entity's fields are reached directly rather than
            // through setters.
            field.setAccessible(true);
            field.set(entity, request.getCustomFieldValue());  //设置赋值
            // The key is set after the reflective write, so the update addresses invoiceId. Apart
            // from that id, only the chosen field is populated on the entity.
            entity.setId(invoiceId);
            pimInvoiceMainDao.updateByPrimaryKeySelective(entity);
        } catch (Exception e) {
            e.printStackTrace();
            return result.code(ResultCode.PARAM_TYPE_BIND_ERROR.getCode()).message(ResultCode.PARAM_TYPE_BIND_ERROR.getMessage());
        }
        // Only a change to ext21 is recorded in invoice history; changes to any other field leave
        // no history entry.
        if ("ext21".equals(request.getCustomField())) {
            addOperateInvoiceHistory(invoiceId,
                    20,
                    1,
                    request.getOperateUserId(),
                    request.getOperateUserName(),
                    "自定义字段修改");
        }
        return result.code(ResultCode.SUCCESS.getCode()).message("成功");
    }

    /**
     * 外部业务操作回调
     * @param businessStatusBean
     * @throws Exception
     */
    @Transactional
    public void outBusinesStatusUpdate(BusinessStatusBean businessStatusBean) throws Exception {
        logger.info("outBusinesStatusUpdate 入参:{}",businessStatusBean);
        int businessType = businessStatusBean.getBusinessType();
        PimInvoiceMainExample invoiceExample = new PimInvoiceMainExample();
        PimInvoiceMainExample.Criteria criteria = invoiceExample.or();
        // Number and code are optional filters. When both are empty, the query matches every
        // invoice of the purchaser group whose status is not 9, and each match is updated in the
        // loop below.
        if(!CommonUtils.isEmpty(businessStatusBean.getInvoiceNo())){
            criteria.andInvoiceNoEqualTo(businessStatusBean.getInvoiceNo());
        }
        if(!CommonUtils.isEmpty(businessStatusBean.getInvoiceCode())){
            criteria.andInvoiceCodeEqualTo(businessStatusBean.getInvoiceCode());
        }
        criteria.andPurchaserGroupIdEqualTo(businessStatusBean.getGroupId());
        criteria.andStatusNotEqualTo(9);
        // For charge by business number, the selection is narrowed further to that business number
        // and to match status 2. The same number is used later to look up the sales bill.
        if(BusinessTypeEnum.CHARGEBYNO.code().equals(businessType)){
            if(!CommonUtils.isEmpty(businessStatusBean.getBussinessNo())) {
                criteria.andBussinessNoEqualTo(businessStatusBean.getBussinessNo());
            }
            criteria.andMatchStatusEqualTo(2);
        }
        List<PimInvoiceMainEntity> pimInvoiceEntities = pimInvoiceMainDao.selectByExample(invoiceExample);

        if(!CommonUtils.isEmpty(pimInvoiceEntities)){
            for (int i = 0; i < pimInvoiceEntities.size(); i++) {
                logger.info("outBusinesStatusUpdate 执行更新操作");
                PimInvoiceMainEntity pimInvoiceEntity = pimInvoiceEntities.get(i);
                Long id = pimInvoiceEntity.getId();
                // A fresh entity carries only the fields for this business type. If the type
                // matches none of the branches, only the id is set, yet the update call and the
                // post-commit work still run.
                PimInvoiceMainEntity invoiceEntity = new PimInvoiceMainEntity();
                if(BusinessTypeEnum.AUDIT.code().equals(businessType)){
                    invoiceEntity.setAuditStatus(businessStatusBean.getBusinessStatus());
                    invoiceEntity.setBussinessNo(businessStatusBean.getBussinessNo());
                }else if(BusinessTypeEnum.PAYMENT.code().equals(businessType)){
                    invoiceEntity.setPaymentStatus(businessStatusBean.getBusinessStatus());
                    invoiceEntity.setPaymentNo(businessStatusBean.getBussinessNo());
                    invoiceEntity.setPaperDrewDate(businessStatusBean.getBusinessDate());
                    invoiceEntity.setPaymentTime(new Date());
                }else if(BusinessTypeEnum.SALECONFIRM.code().equals(businessType)){
                    invoiceEntity.setSaleConfirmStatus(businessStatusBean.getBusinessStatus());
                    invoiceEntity.setSaleConfirmNo(businessStatusBean.getBussinessNo());
                    invoiceEntity.setSaleConfirmPeriod(businessStatusBean.getBusinessDate());
                }else if(BusinessTypeEnum.CHARGE.code().equals(businessType)){
                    invoiceEntity.setChargeUpPerson(businessStatusBean.getChargeUpPerson());
                    invoiceEntity.setChargeUpStatus(businessStatusBean.getBusinessStatus());
                    invoiceEntity.setChargeUpNo(businessStatusBean.getChargeUpNo());
                    invoiceEntity.setChargeUpPeriod(businessStatusBean.getBusinessDate());
                    // The amount goes through the BigDecimal constructor, so a value it cannot
                    // convert throws out of the loop and the whole callback fails.
                    invoiceEntity.setChargeUpAmount(new BigDecimal(businessStatusBean.getBusinessAmount()));
                }else if(BusinessTypeEnum.CHARGEBYNO.code().equals(businessType)){
                    invoiceEntity.setChargeUpStatus(businessStatusBean.getBusinessStatus());
                    invoiceEntity.setChargeUpNo(businessStatusBean.getChargeUpNo());
                    invoiceEntity.setChargeUpPeriod(businessStatusBean.getBusinessDate());
                    // Charge by business number books a zero amount on the invoice and pushes the
                    // status to the matching sales bill. A failure of that remote call is only
                    // logged, so the invoice is still updated.
                    invoiceEntity.setChargeUpAmount(BigDecimal.ZERO);
                    //更改账单记账状态
                    try {
                        MsUpdateSalesbillChargeUpStatusRequest request = new MsUpdateSalesbillChargeUpStatusRequest();
                        request.setSalesBillNo(businessStatusBean.getBussinessNo());
                        request.setChargeUpStatus(businessStatusBean.getBusinessStatus());
                        request.setGroupId(businessStatusBean.getGroupId());
                        request.setChargeUpNo(businessStatusBean.getChargeUpNo());
                        salesbillClient.updateSalesbillChargeUpStatus(request);
                    }catch (Exception e){
                        logger.error("outBusinesStatusUpdate,更改业务单记账状态异常，salesbillNo:{},groupId:{}",businessStatusBean.getBussinessNo(),businessStatusBean.getGroupId());
                    }
                }else if(BusinessTypeEnum.REPORT.code().equals(businessType)){
                    invoiceEntity.setReportStatus(businessStatusBean.getBusinessStatus());
                    invoiceEntity.setReportNo(businessStatusBean.getBussinessNo());
                    invoiceEntity.setReportTime(new Date());
                }else if(BusinessTypeEnum.SIGNFOR.code().equals(businessType)){
                    invoiceEntity.setSignForStatus(businessStatusBean.getBusinessStatus());
                    invoiceEntity.setSignForPeriod(businessStatusBean.getBusinessDate());
                }
                invoiceEntity.setId(id);
                int result = pimInvoiceMainDao.updateByPrimaryKeySelective(invoiceEntity);
                // The fund-plan push happens only for charge by business number, and only when
                // exactly one row changed. It sends the sales bill's creation time as a string of
                // epoch milliseconds.
                if(result == 1 && (BusinessTypeEnum.CHARGEBYNO.code().equals(businessType))){
                    MsResponse msResponse = matchClient.getSalesbillByNo(businessStatusBean.getBussinessNo(), pimInvoiceEntity.getPurchaserCompanyId());
                    // A non-success answer from the sales-bill lookup skips the push without
                    // raising an error.
                    if(ResultCode.SUCCESS.code().equals(msResponse.getCode())){
                        String json = JsonUtils.writeObjectToJson(msResponse.getResult());
                        MtcSalesbillBean mtcSalesbillBean = (MtcSalesbillBean) JsonUtils.writeJsonToObject(json,MtcSalesbillBean.class);
                        cooperationService.sendInvoiceToFundplan(id,String.valueOf(mtcSalesbillBean.getCreateTime().getTime()));
                    }
                }
                // Follow-up work is registered once per invoice and runs only after the
                // transaction commits, so a rollback cancels it. A recalculation failure is caught
                // and logged, so it cannot stop the distribution step that follows.
                transactionalEventService.callNewAsyncTxAfterCommit(() -> {
                    //触发认证条件重算
                    try {
                        pimSyncCommonService.triggerCalAuthSatisfyStatus(pimInvoiceEntity.getId());
                    } catch (Exception e) {
                        logger.warn("outBusinesStatusUpdate触发认证条件重算异常，{}", e.toString());
                    }
                    logger.info("outBusinesStatusUpdate 协同下发");
                    // The row is read again instead of reusing the pre-update entity, so the
                    // distributed invoice carries the statuses just committed.
                    final PimInvoiceMainEntity entity = pimInvoiceMainDao.selectByPrimaryKey(pimInvoiceEntity.getId());
                    pimSyncCommonService.triggerInvoiceToDistribute(entity, 0, "", "", "");
                } );


            }

        }
    }

    /**
     * 核销
     * @param invoiceId
     * @param request
     * @return
     */
    @Transactional
    public MsPimInvoiceMultiResult saleConfirm(Long invoiceId, MsPimInvoiceSaleConfirmRequest request){
        MsPimInvoiceMultiResult result = new MsPimInvoiceMultiResult();
        result.invoiceId(invoiceId);
        //校验
        PimValidBean validBean = new PimValidBean();
        // The sale-confirm number is validated here, whereas the charge-up voucher number is
        // stored unchecked.
        validBean.addField(new PimValidField("核销单号", request.getSaleConfirmNo(), 3, 50));
        // All three sale-confirm states are accepted, including the partial one, so one call can
        // move an invoice between not, partly and fully confirmed.
        validBean.addField(new PimValidField("核销状态", request.getSaleConfirmStatus(), 2,
                new Object[]{PimSaleConfirmStatusEnum.NOT_SALE_CONFIRM.code(),
                PimSaleConfirmStatusEnum.PART_SALE_CONFIRM.code(),
                PimSaleConfirmStatusEnum.SALE_CONFIRM.code()}));
        validBean.addField(new PimValidField("核销所属期", request.getSaleConfirmPeriod(), 4, "^(?:(?!0000)[0-9]{4}(?:(?:0[1-9]|1[0-2])))$"));
        String validResult = validBean.valid();
        if (!"OK".equals(validResult)) {
            return result.code(ResultCode.PARAM_IS_INVALID.getCode()).message(validResult);
        }

        // As in chargeUp, only a request for the status the invoice already has is rejected as
        // repeated.
        PimInvoiceMainExample invoiceExample = new PimInvoiceMainExample();
        invoiceExample.or()
                .andIdEqualTo(invoiceId)
                .andSaleConfirmStatusNotEqualTo(request.getSaleConfirmStatus());
        if (pimInvoiceMainDao.countByExample(invoiceExample) == 0) {
            return result.code(ResultCode.PARAM_IS_INVALID.getCode()).message("重复状态更新");
        }

        if (request.getSaleConfirmUserId() == null) {
            return result.code(ResultCode.PARAM_IS_INVALID.getCode()).message("用户ID不能为空");
        }

        PimInvoiceMainEntity invoiceEntity = new PimInvoiceMainEntity();
        invoiceEntity.setSaleConfirmStatus(request.getSaleConfirmStatus());
        invoiceEntity.setSaleConfirmNo(request.getSaleConfirmNo());
        invoiceEntity.setSaleConfirmPeriod(request.getSaleConfirmPeriod());
        if (pimInvoiceMainDao.updateByExampleSelective(invoiceEntity, invoiceExample) < 1) {
            return result.code(ResultCode.PARAM_IS_INVALID.getCode()).message("更新失败");
        }
        addOperateInvoiceHistory(invoiceId,
                7,
                1,
                request.getSaleConfirmUserId(),
                request.getSaleConfirmUserName(),
                request.getSaleConfirmRemark());
        return result.code(ResultCode.SUCCESS.getCode()).message("成功");
    }

    /**
     * 认证
     * @param invoiceId
     * @param request
     * @return
     */
    @Transactional
    public MsPimInvoiceMultiResult auth(Long invoiceId, MsPimInvoiceAuthRequest request){
        MsPimInvoiceMultiResult result = new MsPimInvoiceMultiResult();
        result.invoiceId(invoiceId);
        //校验
        PimValidBean validBean = new PimValidBean();
        // Deduction success is not among the seven accepted codes, so it cannot be requested
        // through this method. The value finally stored is computed below and may differ from the
        // request.
        validBean.addField(new PimValidField("认证状态", request.getAuthStatus(), 2,
                new Object[]{PimAuthStatusEnum.DEFAULT.code(),
                PimAuthStatusEnum.NOT_ALLOW.code(),
                PimAuthStatusEnum.PRE_AUTH.code(),
                PimAuthStatusEnum.IN_AUTH.code(),
                PimAuthStatusEnum.SUCCESS_AUTH.code(),
                PimAuthStatusEnum.FAIL_AUTH.code(),
                PimAuthStatusEnum.ABNORMAL_AUTH.code()}));
        // The business date must be an eight-digit calendar date. Days 01 to 28 are valid in every
        // month, 29 and 30 in every month except February, and 31 only in 31-day months. February
        // 29 is valid only in leap years, and a century year counts as leap only when divisible by
        // 400.
        validBean.addField(new PimValidField("认证业务日期", request.getAuthBussiDate(), 4,
                "^(?:(?!0000)[0-9]{4}(?:(?:0[1-9]|1[0-2])(?:0[1-9]|1[0-9]|2[0-8])|(?:0[13-9]|1[0-2])(?:29|30)|(?:0[13578]|1[02])31)|(?:[0-9]{2}(?:0[48]|[2468][048]|[13579][26])|(?:0[48]|[2468][048]|[13579][26])00)0229)$"));
        validBean.addField(new PimValidField("认证所属期", request.getAuthTaxPeriod(), 4, "^(?:(?!0000)[0-9]{4}(?:(?:0[1-9]|1[0-2])))$"));
        String validResult = validBean.valid();
        if (!"OK".equals(validResult)) {
            return result.code(ResultCode.PARAM_IS_INVALID.getCode()).message(validResult);
        }

        PimInvoiceMainExample invoiceExample = new PimInvoiceMainExample();
        invoiceExample.or()
                .andIdEqualTo(invoiceId);
        // There is no duplicate check here. The row is loaded because the stored status is
        // calculated from both the requested status and the invoice's current data.
        PimInvoiceMainEntity invoiceEntity = pimInvoiceMainDao.selectOneByExample(invoiceExample);
        if (invoiceEntity == null) {
            return result.code(ResultCode.PARAM_IS_INVALID.getCode()).message("查询的发票数据不存在");
        }

        if (request.getAuthRequestUserId() == null) {
            return result.code(ResultCode.PARAM_IS_INVALID.getCode()).message("用户ID不能为空");
        }

        PimInvoiceMainEntity invoiceEntityU = new PimInvoiceMainEntity();
        logger.info("发票认证状态更新--计算前，invoiceId[{}],authStatus[{}]", invoiceId, request.getAuthStatus());
        // The requested status is only an input; calculateAuthStatus derives the stored code from
        // it and the loaded invoice, which is why both values are logged.
        Integer calAuthStatus = pimCommonService.calculateAuthStatus(request.getAuthStatus(), invoiceEntity);
        logger.info("发票认证状态更新--计算后，invoiceId[{}],calAuthStatus[{}]", invoiceId, calAuthStatus);
        invoiceEntityU.setAuthStatus(calAuthStatus);
        invoiceEntityU.setAuthStyle(request.getAuthStyle());
        invoiceEntityU.setAuthSyncStatus(request.getAuthSyncStatus());
        // authUse is copied only when provided, so a request without it keeps the stored value.
        if (request.getAuthUse() != null) {
            invoiceEntityU.setAuthUse(request.getAuthUse());
        }
        invoiceEntityU.setAuthBussiDate(request.getAuthBussiDate());
        invoiceEntityU.setAuthTaxPeriod(request.getAuthTaxPeriod());
        // Request and response times arrive as epoch milliseconds. Null, zero or negative values
        // are ignored rather than stored as the epoch itself.
        if (request.getAuthRequestTime() != null && request.getAuthRequestTime().compareTo(0L) > 0) {
            invoiceEntityU.setAuthRequestTime(new Date(request.getAuthRequestTime()));
        }
        if (request.getAuthResponseTime() != null && request.getAuthResponseTime().compareTo(0L) > 0) {
            invoiceEntityU.setAuthResponseTime(new Date(request.getAuthResponseTime()));
        }

        invoiceEntityU.setAuthRequestUserName(request.getAuthRequestUserName());
        if (pimInvoiceMainDao.updateByExampleSelective(invoiceEntityU, invoiceExample) < 1) {
            return result.code(ResultCode.PARAM_IS_INVALID.getCode()).message("更新失败");
        }
        addOperateInvoiceHistory(invoiceId,
                1,
                1,
                request.getAuthRequestUserId(),
                request.getAuthRequestUserName(),
                request.getAuthRemark());
        return result.code(ResultCode.SUCCESS.getCode()).message("成功");
    }

    /**
     * 发票操作记录写入
     * @param invoiceId
     * @param actionFrom
     * @param actionType
     * @param opUserId
     * @param opUserName
     * @param opRemark
     */
    @Transactional
    public void addOperateInvoiceHistory(Long invoiceId, Integer actionFrom, Integer actionType, Long opUserId, String opUserName, String opRemark) {
        // The history snapshot is built from the row as read now, inside the caller's transaction,
        // so calling this after an update records the new state. An unknown id passes null on to
        // addInvoiceHistory.
        PimInvoiceMainEntity invoiceEntity = pimInvoiceMainDao.selectByPrimaryKey(invoiceId);
        pimSyncCommonService.addInvoiceHistory(invoiceEntity, actionFrom, actionType, opUserId, opUserName, opRemark);
        logger.info("新增发票操作记录执行完毕，invoiceId[{}]， actionFrom:[{}]，actionType:[{}]", invoiceId, actionFrom, actionType);
    }

    /**
     * 自定义字段保存
     * @param request
     * @return
     */
    @Transactional
    public MsPimInvoiceResponse saveCustomExport(MsPimInvoiceSaveCustomExportRequest request) {
        MsPimInvoiceResponse response = new MsPimInvoiceResponse();

        //校验入参
        List<MsPimInvoiceCustomExportField> fieldList = request.getFields();
        if (CollectionUtils.isEmpty(fieldList)) {
            return response.code(ResultCode.PARAM_IS_INVALID.getCode()).message("保存字段列表不能为空");
        }
        String dataCaseName = null;
        for (MsPimInvoiceCustomExportField field : fieldList) {
            //取消勾选和固定字段 不校验
            if (field.getFieldReaddFlag() == 0) {
                try {
                    // A conversion exception is only logged. The null check below rejects a key
                    // for which switchCamelToData returns null and names that key in the message.
                    dataCaseName = pimCommonService.switchCamelToData(field.getFieldKey());
                } catch (Exception e) {
                    logger.error("转换数据库字段名异常！fieldKey[{}],dataCaseName[{}]", field.getFieldKey(), dataCaseName, e);
                }
                if (dataCaseName == null) {
                    return response.code(ResultCode.PARAM_IS_INVALID.getCode()).message("自定义字段[" + field.getFieldKey() + "]非法！");
                }
            }
        }

        if (request.getPageId() == null) {
            return response.code(ResultCode.PARAM_IS_INVALID.getCode()).message("界面ID不能为空！");
        }

        if (request.getSaveUserId() == null) {
            return response.code(ResultCode.PARAM_IS_INVALID.getCode()).message("保存用户ID不能为空！");
        }

        PimInvoiceCustomExportEntity customExportEntity = new PimInvoiceCustomExportEntity();
        customExportEntity.setPageId(request.getPageId());
        customExportEntity.setUserId(request.getSaveUserId());
        customExportEntity.setUserName(request.getSaveUserName());
        customExportEntity.setGroupName(request.getSaveGroupName());
        customExportEntity.setCreateTime(new Date());
        // A group id of 0 starts a new column set with a newly generated group id. Any other id
        // replaces that group: its rows for this page and user are deleted first, then every
        // submitted field is inserted again, so the stored set matches the request exactly.
        if (request.getSaveGroupId() == 0L) {
            customExportEntity.setGroupId(idGenerator.nextId());
        } else {
            //如更新分组id，删除数据
            customExportEntity.setGroupId(request.getSaveGroupId());
            PimInvoiceCustomExportExample exportExample = new PimInvoiceCustomExportExample();
            exportExample.or()
                    .andPageIdEqualTo(request.getPageId())
                    .andGroupIdEqualTo(request.getSaveGroupId())
                    .andUserIdEqualTo(request.getSaveUserId());
            pimInvoiceCustomExportDao.deleteByExample(exportExample);
        }

        // One entity object is reused for every insert. Each pass assigns a new id and overwrites
        // every field column, so the rows share page, user, group and create time and differ only
        // in their field data.
        for (MsPimInvoiceCustomExportField field : fieldList) {
            customExportEntity.setId(idGenerator.nextId());
            customExportEntity.setFieldSelectedFlag(field.getFieldSelectedFlag());
            customExportEntity.setFieldReaddFlag(field.getFieldReaddFlag());
            customExportEntity.setFieldSortNum(field.getFieldSortNum());
            customExportEntity.setFieldKey(field.getFieldKey());
            customExportEntity.setFieldName(field.getFieldName());
            customExportEntity.setFieldFixedValue(field.getFieldFixedValue());
            customExportEntity.setFieldRemark(field.getFieldRemark());
            pimInvoiceCustomExportDao.insertSelective(customExportEntity);
        }
        // The group id is returned so the client can send it back later as saveGroupId to replace
        // this same set.
        response.setResult(String.valueOf(customExportEntity.getGroupId()));
        response.setCode(ResultCode.SUCCESS.getCode());
        response.setMessage("成功");
        return response;
    }

    /**
     * 自定义字段删除
     * @param request
     * @return
     */
    @Transactional
    public MsPimInvoiceResponse deleteCustomExport(MsPimInvoiceDeleteCustomExportRequest request) {
        MsPimInvoiceResponse response = new MsPimInvoiceResponse();

        //校验入参
        if (request.getPageId() == null) {
            return response.code(ResultCode.PARAM_IS_INVALID.getCode()).message("界面ID不能为空！");
        }

        if (request.getDeleteUserId() == null) {
            return response.code(ResultCode.PARAM_IS_INVALID.getCode()).message("删除用户ID不能为空！");
        }

        if (request.getDeleteGroupId() == null) {
            return response.code(ResultCode.PARAM_IS_INVALID.getCode()).message("删除自定义组ID不能为空！");
        }
        // The delete is scoped to page, group and user together, so only this user's rows for that
        // group on that page are removed. Deleting nothing still reports success.
        PimInvoiceCustomExportExample exportExampleD = new PimInvoiceCustomExportExample();
        exportExampleD.or()
                .andPageIdEqualTo(request.getPageId())
                .andGroupIdEqualTo(request.getDeleteGroupId())
                .andUserIdEqualTo(request.getDeleteUserId());
        pimInvoiceCustomExportDao.deleteByExample(exportExampleD);
        return response.code(ResultCode.SUCCESS.getCode()).message("成功");
    }

    /**
     * 发票excel导出
     * @param request
     * @return
     */
    @Transactional
    public MsPimInvoiceResponse downloadCustomExport(MsPimInvoiceDownloadCustomExportRequest request) {
        MsPimInvoiceResponse response = new MsPimInvoiceResponse();

        PimValidBean validBean = new PimValidBean();
        validBean.addField(new PimValidField("下载集团ID", request.getDownloadGroupId(), 1));
        validBean.addField(new PimValidField("下载用户ID", request.getDownloadUserId(), 1));
        String validResult = validBean.valid();
        if (!"OK".equals(validResult)) {
            return response.code(ResultCode.PARAM_IS_INVALID.getCode()).message(validResult);
        }

        List<Long> orgIds = request.getOrgIds();
        // An empty organisation list counts as having no export rights and returns code 0 before
        // any record is created.
        if (CollectionUtils.isEmpty(orgIds)) {
            return response.code(0).message("没有导出权限");
        }

        // Only download types 1 and 2 are accepted; the type is stored on the record and travels
        // on in the queued message.
        if (request.getDownloadType().intValue() != 1 && request.getDownloadType().intValue() != 2) {
            return response.code(0).message("下载类型需为1或2");
        }

        if (request.getGroupId() == null) {
            return response.code(0).message("分组ID不能为空");
        }

        // The download-center record is inserted first, with a new id, no file key yet and xlsx as
        // the file type, so its id is already part of the queued message.
        PimInvoiceDownloadEntity downloadEntity = pimOperateMapper.toDownloadEntity(
                                                    idGenerator.nextId(),
                                                    request.getDownloadType(),
                                                    null,
                                                    "xlsx",
                                                    request.getDownloadGroupId(),
                                                    request.getDownloadUserId(),
                                                    request.getDownloadUserName(),
                                                    "自定义导出Excel下载中");
        if ((pimInvoiceDownloadDao.insertSelective(downloadEntity) < 1)) {
            return response.code(ResultCode.DATA_IS_WRONG.getCode()).message("请求保存失败");
        }
        InvoiceExportBean invoiceExportBean = new InvoiceExportBean();
        invoiceExportBean.setDownloadEntity(downloadEntity);
        invoiceExportBean.setRequest(request);
        // The queued message carries both the pending record and the full request, so the consumer
        // receives the export filters together with the record they belong to.
        rabbitmqService.sendByTopicExchange("pim.export.invoice.queue", JsonUtils.writeObjectToJson(invoiceExportBean));
        return response.code(MSResponse.OK)
                .message("导出需要等待，请到【下载中心】进行下载");
    }
    /**
     * 海关缴款书数据导出
     * @param request
     * @return
     */
    @Transactional
    public MsCustomsPageResponse downloadCustomPgeExport(MsCustomsPageRequest request) {
        MsCustomsPageResponse response = new MsCustomsPageResponse();

        PimValidBean validBean = new PimValidBean();
        validBean.addField(new PimValidField("下载集团ID", request.getDownloadGroupId(), 1));
        validBean.addField(new PimValidField("下载用户ID", request.getDownloadUserId(), 1));
        validBean.valid();

        // Follows the same record-then-queue pattern as downloadCustomExport, but for customs
        // payment data, without the organisation, type and group checks, and on its own queue.
        PimInvoiceDownloadEntity downloadEntity = pimOperateMapper.toDownloadEntity(
                idGenerator.nextId(),
                request.getDownloadType(),
                null,
                "xlsx",
                request.getDownloadGroupId(),
                request.getDownloadUserId(),
                request.getDownloadUserName(),
                "自定义导出Excel下载中");
        if ((pimInvoiceDownloadDao.insertSelective(downloadEntity) < 1)) {
            return response.code(ResultCode.DATA_IS_WRONG.getCode()).message("请求保存失败");
        }
        CustomsExportBean customsExportBean = new CustomsExportBean();
        customsExportBean.setDownloadEntity(downloadEntity);
        customsExportBean.setRequest(request);
        rabbitmqService.sendByTopicExchange("pim.customs.export.invoice.queue", JsonUtils.writeObjectToJson(customsExportBean));
        return response.code(MSResponse.OK)
                .message("导出需要等待，请到【下载中心】进行下载");
    }
    /**
     * 影像文件下载
     * @param request
     * @return
     */
    @Transactional
    public MsPimInvoiceResponse downloadImages(MsPimInvoiceDownloadImagesRequest request) {
        MsPimInvoiceResponse response = new MsPimInvoiceResponse();

        //校验
        PimValidBean validBean = new PimValidBean();
        validBean.addField(new PimValidField("下载集团ID", request.getDownloadGroupId(), 1));
        validBean.addField(new PimValidField("下载用户ID", request.getDownloadUserId(), 1));
        String validResult = validBean.valid();
        if (!"OK".equals(validResult)) {
            return response.code(ResultCode.PARAM_IS_INVALID.getCode()).message(validResult);
        }
        // A null id list is rejected, but an empty list passes these checks and still creates a
        // download record.
        if (request.getInvoiceIds() == null) {
            return response.code(ResultCode.PARAM_IS_INVALID.getCode()).message("下载发票ID不能为空");
        }
        if (request.getDownloadUserId() == null) {
            return response.code(ResultCode.PARAM_IS_INVALID.getCode()).message("下载用户ID不能为空");
        }
        // The batch size is capped by the configured maximum. With a maximum of 200, a request for
        // 200 invoices passes and one for 201 is rejected, with the limit shown in the message.
        if (request.getInvoiceIds().size() > pimSettings.getMaxDownloadImagsNum()) {
            return response.code(ResultCode.PARAM_IS_INVALID.getCode()).message("下载总数不能超过" + pimSettings.getMaxDownloadImagsNum());
        }
        // Image downloads get a random UUID as file key, zip as file type and TYPE_ZERO as
        // download type before the job is handed on.
        PimInvoiceDownloadEntity downloadEntity = pimOperateMapper.toDownloadEntity(
                idGenerator.nextId(),
                DownloadTypeEnum.TYPE_ZERO.type(),
                UUID.randomUUID().toString(),
                "zip",
                request.getDownloadGroupId(),
                request.getDownloadUserId(),
                request.getDownloadUserName(),
                "影像下载中");
        if ((pimInvoiceDownloadDao.insertSelective(downloadEntity) < 1)) {
            return response.code(ResultCode.DATA_IS_WRONG.getCode()).message("请求保存失败");
        }
        // The stored record is passed to PimAsyncService together with the request. This method
        // reports success once the record is stored and the handler call returns.
        pimAsyncService.handleDownloadImages(downloadEntity, request);

        return response.code(ResultCode.SUCCESS.getCode()).message("导出需要等待，请到【下载中心】进行下载");
    }

    /**
     * 异常发票（可疑失控票，红冲票）影像文件下载
     * @param request
     * @return
     */
    @Transactional
    public MsPimInvoiceResponse downLoadAbnormalInvoiceImages(MsPimAbnormalInvoiceDownloadImagesRequest request) {
        MsPimInvoiceResponse response = new MsPimInvoiceResponse();

        //校验
        PimValidBean validBean = new PimValidBean();
        validBean.addField(new PimValidField("下载集团ID", request.getDownloadGroupId(), 1));
        validBean.addField(new PimValidField("下载用户ID", request.getDownloadUserId(), 1));

        String validResult = validBean.valid();
        if (!"OK".equals(validResult)) {
            return response.code(ResultCode.PARAM_IS_INVALID.getCode()).message(validResult);
        }
        // This variant takes image addresses instead of invoice ids, and an empty list is rejected
        // rather than producing an empty archive.
        if (CollectionUtils.isEmpty(request.getImages())) {
            return response.code(ResultCode.PARAM_IS_INVALID.getCode()).message("下载影像地址不能为空");
        }
        if (request.getDownloadUserId() == null) {
            return response.code(ResultCode.PARAM_IS_INVALID.getCode()).message("下载用户ID不能为空");
        }
        if (request.getImages().size() > pimSettings.getMaxDownloadImagsNum()) {
            return response.code(ResultCode.PARAM_IS_INVALID.getCode()).message("下载总数不能超过" + pimSettings.getMaxDownloadImagsNum());
        }
        // Same record creation as downloadImages, but typed TYPE_SIX, so these archives are
        // recorded as a separate kind of download.
        PimInvoiceDownloadEntity downloadEntity = pimOperateMapper.toDownloadEntity(
                idGenerator.nextId(),
                DownloadTypeEnum.TYPE_SIX.type(),
                UUID.randomUUID().toString(),
                "zip",
                request.getDownloadGroupId(),
                request.getDownloadUserId(),
                request.getDownloadUserName(),
                "影像下载中");
        if ((pimInvoiceDownloadDao.insertSelective(downloadEntity) < 1)) {
            return response.code(ResultCode.DATA_IS_WRONG.getCode()).message("请求保存失败");
        }
        pimAsyncService.handleDownloadAbnormalInvoiceImages(downloadEntity, request);

        return response.code(ResultCode.SUCCESS.getCode()).message("下载任务已提交，需要等待，请到【下载中心】进行下载");
    }

    /**
     * 发票修改--子公司、共享服务组织修改
     * @param request
     * @return
     */
    @Transactional
    public MsPimInvoiceResponse modifyOrg(MsPimInvoiceModifyOrgRequest request) {
        MsPimInvoiceResponse response = new MsPimInvoiceResponse();
        if (CollectionUtils.isEmpty(request.getOrgIds())) {
            return response.code(ResultCode.PARAM_IS_INVALID.getCode()).message("权限组织不能为空");
        }
        if (CollectionUtils.isEmpty(request.getInvoiceIds())) {
            return response.code(ResultCode.PARAM_IS_INVALID.getCode()).message("发票ID列表不能为空");
        }
        // At least one of the purchaser organisation and the seller supplier organisation must
        // pass PimCommonTools.isEdit. Each one that passes is written below, and the other is left
        // as stored.
        if (!PimCommonTools.isEdit(request.getPurchaserOrgId())
                && !PimCommonTools.isEdit(request.getSellerSupplierOrgId())) {
            return response.code(ResultCode.PARAM_IS_INVALID.getCode()).message("待修改组织ID非法");
        }
        if (!PimCommonTools.isEdit(request.getModifyUserId())) {
            return response.code(ResultCode.PARAM_IS_INVALID.getCode()).message("修改人不能为空");
        }

        PimInvoiceMainExample invoiceExample = new PimInvoiceMainExample();
        // The permission check counts invoices that are both requested and inside the caller's
        // organisations; one match is enough to proceed. The update uses the same filter, so
        // requested invoices outside those organisations stay unchanged.
        invoiceExample.or()
                .andIdIn(request.getInvoiceIds())
                .andPurchaserOrgIdIn(request.getOrgIds());
        if (pimInvoiceMainDao.countByExample(invoiceExample) < 1) {
            return response.code(ResultCode.PARAM_IS_INVALID.getCode()).message("无修改权限");
        }

        PimInvoiceMainEntity invoiceEntityU = new PimInvoiceMainEntity();
        if (PimCommonTools.isEdit(request.getPurchaserOrgId())) {
            invoiceEntityU.setPurchaserOrgId(request.getPurchaserOrgId());
        }
        if (PimCommonTools.isEdit(request.getSellerSupplierOrgId())) {
            invoiceEntityU.setSellerSupplierOrgId(request.getSellerSupplierOrgId());
        }
        invoiceEntityU.setUpdateUserId(request.getModifyUserId());
        invoiceEntityU.setUpdateUserName(request.getModifyUserName());
        invoiceEntityU.setUpdateTime(new Date());
        if (pimInvoiceMainDao.updateByExampleSelective(invoiceEntityU, invoiceExample) < 1) {
            return response.code(ResultCode.DATA_IS_WRONG.getCode()).message("修改组织失败");
        }
        // A blank remark falls back to a fixed text for the history entries.
        String opRemark = request.getModifyRemark();
        if (StringUtils.isBlank(opRemark)) {
            opRemark = "修改组织";
        }
        // History is written for every requested id, including any that the organisation filter
        // excluded from the update.
        for (Long invoiceId : request.getInvoiceIds()) {
            addOperateInvoiceHistory(invoiceId,
                    4,
                    1,
                    request.getModifyUserId(),
                    request.getModifyUserName(),
                    opRemark);
        }
        response.setCode(ResultCode.SUCCESS.getCode());
        response.setMessage("成功");
        return response;
    }

    /**
     * 业务标签字段修改
     * @param request
     * @return
     */
    @Transactional
    public MsPimInvoiceResponse modifyBizTag(MsPimInvoiceModifyBizTagRequest request) {
        logger.info("modifyBizTag 发票拓展字段修改 request: {}", request);
        MsPimInvoiceResponse response = new MsPimInvoiceResponse();
        if (CollectionUtils.isEmpty(request.getOrgIds())) {
            return response.code(ResultCode.PARAM_IS_INVALID.getCode()).message("权限组织不能为空");
        }
        if (!PimCommonTools.isEdit(request.getModifyUserId())) {
            return response.code(ResultCode.PARAM_IS_INVALID.getCode()).message("修改人不能为空");
        }
        if (CommonUtils.isEmpty(request.getInvoiceIds())) {
            return response.code(ResultCode.PARAM_IS_INVALID.getCode()).message("发票ID集合不能为空");
        }

        PimInvoiceMainExample invoiceExample = new PimInvoiceMainExample();
        invoiceExample.or()
                .andIdIn(request.getInvoiceIds())
                .andPurchaserOrgIdIn(request.getOrgIds());
        if (pimInvoiceMainDao.countByExample(invoiceExample) < 1) {
            return response.code(ResultCode.PARAM_IS_INVALID.getCode()).message("无修改权限");
        }
        try {

            // The three tags are placed in fixed slots, with empty strings for missing ones, so
            // the checker can apply each slot's configured rule for the user's group. Any
            // exception it throws rejects the request with its message, or with the generic
            // invalid-parameter text when the message is empty.
            List<String> values = Lists.newArrayList("", "", "");
            if (!CommonUtils.isEmpty(request.getBizTag1())) {
                values.set(0, request.getBizTag1());
            }
            if (!CommonUtils.isEmpty(request.getBizTag2())) {
                values.set(1, request.getBizTag2());
            }
            if (!CommonUtils.isEmpty(request.getBizTag3())) {
                values.set(2, request.getBizTag3());
            }
            CheckCustomFieldUtil.checkRecogCustomField(values, ruleService.getRecogCustomField(request.getUserGroupId()));
        } catch (Exception e) {
            logger.error("自定义参数验证异常：{}", e.getMessage());
            response.setCode(ResultCode.PARAM_IS_INVALID.getCode());
            response.setMessage(CommonUtils.isEmpty(e.getMessage()) ? ResultCode.PARAM_IS_INVALID.getMessage() : e.getMessage());
            return response;
        }
        PimInvoiceMainEntity invoiceEntityU = new PimInvoiceMainEntity();
        // The tags are copied from the request as given and applied to every requested invoice
        // that passes the organisation filter.
        invoiceEntityU.setBizTag1(request.getBizTag1());
        invoiceEntityU.setBizTag2(request.getBizTag2());
        invoiceEntityU.setBizTag3(request.getBizTag3());
        invoiceEntityU.setUpdateUserId(request.getModifyUserId());
        invoiceEntityU.setUpdateUserName(request.getModifyUserName());
        invoiceEntityU.setUpdateTime(new Date());
        if (pimInvoiceMainDao.updateByExampleSelective(invoiceEntityU, invoiceExample) < 1) {
            return response.code(ResultCode.DATA_IS_WRONG.getCode()).message("修改自定义字段失败");
        }
        String opRemark = request.getModifyRemark();
        if (StringUtils.isBlank(opRemark)) {
            opRemark = "修改自定义字段";
        }
        for (Long invoiceId : request.getInvoiceIds()) {
            addOperateInvoiceHistory(invoiceId,
                    4,
                    1,
                    request.getModifyUserId(),
                    request.getModifyUserName(),
                    opRemark);
        }
        response.setCode(ResultCode.SUCCESS.getCode());
        response.setMessage("成功");
        return response;
    }

    /**
     * 发票拓展字段修改
     * @param request
     * @return
     */
    @Transactional
    public MsPimInvoiceOperateResponse modifyExt(MsPimInvoiceModifyExtRequest request) {
        logger.info("##### modifyBizTag 发票自定义字段修改 request: {}", request);
        MsPimInvoiceOperateResponse response = new MsPimInvoiceOperateResponse();
        if (CollectionUtils.isEmpty(request.getOrgIds())) {
            return response.code(ResultCode.PARAM_IS_INVALID.getCode()).message("权限组织不能为空");
        }
        if (!PimCommonTools.isEdit(request.getModifyUserId())) {
            return response.code(ResultCode.PARAM_IS_INVALID.getCode()).message("修改人不能为空");
        }
        List<MsPimInvoiceModifyExtRequestInvoices> invoices = request.getInvoices();
        if (CollectionUtils.isEmpty(invoices)) {
            return response.code(ResultCode.PARAM_IS_INVALID.getCode()).message("待更新发票集合不能为空");
        }
        // Ids are extracted from the per-invoice entries only for the permission count, and one
        // matching invoice is enough to go on.
        List<Long> invoiceIds = StreamUtils.map(invoices, MsPimInvoiceModifyExtRequestInvoices::getInvoiceId);
        PimInvoiceMainExample invoiceExample = new PimInvoiceMainExample();
        invoiceExample.or()
                .andIdIn(invoiceIds)
                .andPurchaserOrgIdIn(request.getOrgIds());
        if (pimInvoiceMainDao.countByExample(invoiceExample) < 1L) {
            return response.code(ResultCode.PARAM_IS_INVALID.getCode()).message("无修改权限");
        }

        // The processor is sized to the number of entries and records, per invoice id, whether
        // exactly one row changed. The response is built from it, so one invoice failing does not
        // stop the others.
        InvoiceOperateProcessor operateProcessor = InvoiceOperateProcessor.buildModifyExtResult(invoices.size());
        Long modifyUserId = request.getModifyUserId();
        String modifyUserName = request.getModifyUserName();
        for (MsPimInvoiceModifyExtRequestInvoices invoice : request.getInvoices()) {
            PimInvoiceMainEntity invoiceEntityU = buildInvoiceUpdateEntity(invoice, modifyUserId, modifyUserName);
            // Each entry is updated by its id alone, with its own two extension values. No history
            // entry is written for these changes.
            PimInvoiceMainExample updateExample = buildInvoiceIdUpdateExample(invoice.getInvoiceId());
            int updateResult = pimInvoiceMainDao.updateByExampleSelective(invoiceEntityU, updateExample);
            operateProcessor.addOneModifyExtResult(invoice.getInvoiceId(), updateResult == 1);
        }
        return operateProcessor.toResponse();
    }

    /**
     * Builds the update for one entry: its two extension values plus the modifying user and the
     * current time.
     */
    private PimInvoiceMainEntity buildInvoiceUpdateEntity(MsPimInvoiceModifyExtRequestInvoices invoice,
                                                          Long modifyUserId, String modifyUserName) {
        PimInvoiceMainEntity invoiceEntityU = new PimInvoiceMainEntity();
        invoiceEntityU.setExt1(invoice.getExt1());
        invoiceEntityU.setExt2(invoice.getExt2());
        invoiceEntityU.setUpdateUserId(modifyUserId);
        invoiceEntityU.setUpdateUserName(modifyUserName);
        invoiceEntityU.setUpdateTime(new Date());
        return invoiceEntityU;
    }

    /**
     * Builds an example that matches a single invoice id, used per entry in modifyExt.
     */
    private PimInvoiceMainExample buildInvoiceIdUpdateExample(Long invoiceId) {
        PimInvoiceMainExample updateExample = new PimInvoiceMainExample();
        updateExample.createCriteria()
                .andIdEqualTo(invoiceId);
        return updateExample;
    }

    /**
     * 比对状态修改
     * @param request
     * @return
     */
    @Transactional
    public MsPimInvoiceResponse modifyDataOkFlag(MsPimInvoiceModifyDataOkFlagRequest request) {
        MsPimInvoiceResponse response = new MsPimInvoiceResponse();
        //校验入参
        if (CollectionUtils.isEmpty(request.getOrgIds())) {
            return response.code(ResultCode.PARAM_IS_INVALID.getCode()).message("权限组织不能为空");
        }
        if (!PimCommonTools.isEdit(request.getModifyUserId())) {
            return response.code(ResultCode.PARAM_IS_INVALID.getCode()).message("修改人不能为空");
        }
        if (!PimCommonTools.isEdit(request.getInvoiceId())) {
            return response.code(ResultCode.PARAM_IS_INVALID.getCode()).message("发票ID不能为空");
        }
        if (request.getRecogInfo() == null) {
            return response.code(ResultCode.PARAM_IS_INVALID.getCode()).message("用户录入信息不能为空");
        }
        PimInvoiceMainExample invoiceExample = new PimInvoiceMainExample();
        invoiceExample.or()
                .andIdEqualTo(request.getInvoiceId())
                .andPurchaserOrgIdIn(request.getOrgIds());
        if (pimInvoiceMainDao.countByExample(invoiceExample) < 1) {
            return response.code(ResultCode.PARAM_IS_INVALID.getCode()).message("无修改权限");
        }
        // The row is read again by key because its code and number are needed for the external
        // lookups below.
        PimInvoiceMainEntity invoiceEntity = pimInvoiceMainDao.selectByPrimaryKey(request.getInvoiceId());
        if (invoiceEntity == null) {
            return response.code(ResultCode.PARAM_IS_INVALID.getCode()).message("获取发票信息失败");
        }
        String invoiceCode = invoiceEntity.getInvoiceCode();
        String invoiceNo = invoiceEntity.getInvoiceNo();
        //获取国税、销方信息
        List<MsPimInvoiceCompareInfoRow> compareInfoList = new ArrayList<>(3);
        // Tax-side data comes from the verification result first, and falls back to the
        // authentication result only when verification returns nothing.
        MsPimInvoiceCompareInfoRow taxInfo = pimExternalService.getVerifyCompareInfo(invoiceCode, invoiceNo);
        if (taxInfo == null) {
            taxInfo = pimExternalService.getAuthCompareInfo(invoiceCode, invoiceNo);
        }
        if (taxInfo == null) {
            logger.info("发票比对结果修改--国税档信息未获取，invoiceId[{}]", request.getInvoiceId());
        } else {
            compareInfoList.add(taxInfo);
        }
        // Seller-side data is fetched independently. If the tax data is missing but the seller
        // data is found, the comparison runs against that single source.
        MsPimInvoiceCompareInfoRow sellerInfo = pimExternalService.getSellerCompareInfo(invoiceCode, invoiceNo);
        if(sellerInfo == null) {
            logger.info("发票比对结果修改--销方协同档信息未获取，invoiceId[{}]", request.getInvoiceId());
        } else {
            compareInfoList.add(sellerInfo);
        }

        // With neither source available there is nothing to compare against, so the flag stays
        // unchanged and an error is returned.
        if (CollectionUtils.isEmpty(compareInfoList)) {
            logger.info("发票比对结果修改--国税和销方信息均未获取，invoiceId[{}]", request.getInvoiceId());
            return response.code(ResultCode.DATA_IS_WRONG.getCode()).message("国税和销方信息均获取失败");
        }

        //信息比对
        boolean compareResult = pimCommonService.compareInfo(request.getInvoiceId(), request.getRecogInfo(), compareInfoList);
        logger.info("发票比对结果修改--比对结果：compareResult[{}]", compareResult);

        // Only a successful comparison of the user's input against the gathered sources sets the
        // flag to SAME. A mismatch returns an error and writes neither the flag nor history.
        if(!compareResult) {
            return response.code(ResultCode.DATA_IS_WRONG.getCode()).message("修改失败:信息比对不一致!");
        }

        PimInvoiceMainEntity invoiceEntityU = new PimInvoiceMainEntity();
        invoiceEntityU.setId(request.getInvoiceId());
        invoiceEntityU.setDataOkFlag(PimDataOkFlagEnum.SAME.code());
        invoiceEntityU.setUpdateUserId(request.getModifyUserId());
        invoiceEntityU.setUpdateUserName(request.getModifyUserName());
        invoiceEntityU.setUpdateTime(new Date());
        if (pimInvoiceMainDao.updateByPrimaryKeySelective(invoiceEntityU) < 1) {
            return response.code(ResultCode.DATA_IS_WRONG.getCode()).message("修改失败:无更新记录");
        }
        String opRemark = request.getModifyRemark();
        if (StringUtils.isBlank(opRemark)) {
            opRemark = "修改比对结果";
        }
        addOperateInvoiceHistory(request.getInvoiceId(),
                4,
                1,
                request.getModifyUserId(),
                request.getModifyUserName(),
                opRemark);

        response.setCode(ResultCode.SUCCESS.getCode());
        response.setMessage("成功");
        return response;
    }

    /**
     * 发票修改=删除重建
     * @param request
     * @return
     */
    @Transactional
    public MsPimInvoiceModifyResponse modify(MsPimInvoiceModifyRequest request) {
        MsPimInvoiceModifyResponse response = new MsPimInvoiceModifyResponse();

        //查询发票信息
        PimInvoiceMainExtExample unionExample = new PimInvoiceMainExtExample();
        unionExample.or()
                .andIdEqualTo(request.getInvoiceId())
                .andPurchaserOrgIdIn(request.getOrgIds());
        // Only five columns are read, enough for the permission check, the authentication rules
        // and the code and number comparison.
        unionExample.addField("id")
                .addField("invoice_code")
                .addField("invoice_no")
                .addField("invoice_orig")
                .addField("auth_status");
        PimInvoiceMainEntity unionEntity = pimInvoiceMainDaoExt.selectOneByExample(unionExample);
        // A missing row and a row outside the caller's organisations look the same here, and both
        // return the no-permission message.
        if (unionEntity == null) {
            return response.code(ResultCode.PARAM_IS_INVALID.getCode()).message("无修改权限");
        }

        if (PimAuthStatusEnum.IN_AUTH.code().equals(unionEntity.getAuthStatus())) {
            return response.code(ResultCode.PARAM_IS_INVALID.getCode()).message("发票认证中，不可修改");
        }

        // An authenticated invoice needs explicit confirmation. WARN_DO returns a warning code so
        // the client can ask the user, NOT_DO stops, SURE_DO continues, and any other value,
        // including null, is rejected. A typical exchange is a first call with WARN_DO and a
        // second with SURE_DO.
        if(PimAuthStatusEnum.SUCCESS_AUTH.code().equals(unionEntity.getAuthStatus())) {
            if(PimWarnResultEnum.WARN_DO.code().equals(request.getDoIfAuthedForA())) {
                logger.info("发票修改--A票已认证，提醒用户是否继续！invoiceId:{}", request.getInvoiceId());
                return response.code(PimWarnEnum.WARN_INVOICE_A.code()).message(PimWarnEnum.WARN_INVOICE_A.msg());
            } else if (PimWarnResultEnum.NOT_DO.code().equals(request.getDoIfAuthedForA())) {
                logger.info("发票修改--A票已认证，用户选择不继续执行！invoiceId:{}", request.getInvoiceId());
                return response.code(ResultCode.DATA_IS_WRONG.code()).message("发票已认证，未执行修改");
            } else if (PimWarnResultEnum.SURE_DO.code().equals(request.getDoIfAuthedForA())) {
                logger.info("发票修改--A票已认证，用户选择继续执行！invoiceId:{}", request.getInvoiceId());
            } else {
                logger.info("发票修改--A票已认证，用户选择不继续执行！invoiceId:{}", request.getInvoiceId());
                return response.code(ResultCode.PARAM_IS_INVALID.code()).message("发票已认证，参数[doIfAuthedForA]不能为空！");
            }
        }

        List<MsPimInvoiceField> fieldList = request.getFields();
        if (CollectionUtils.isEmpty(fieldList)) {
            return response.code(ResultCode.PARAM_IS_INVALID.getCode()).message("待修改字段不能为空");
        }
        String invoiceCode = null;
        String invoiceNo = null;
        PimInvoiceCustomDictEntity customDictEntity = null;
        // Every submitted field needs a dictionary entry with modify flag 1. A single unconfigured
        // field rejects the whole request before anything is changed.
        for (MsPimInvoiceField field : fieldList) {
            customDictEntity = pimCommonService.getCustomDict(field.getFieldKey());
            if (customDictEntity == null || customDictEntity.getModifyFlag() != 1) {
                return response.code(ResultCode.PARAM_IS_INVALID.getCode()).message("字段" + field.getFieldKey() + "未配置修改权限");
            }
            if ("invoiceCode".equals(field.getFieldKey())) {
                invoiceCode = field.getFieldValue();
            } else if ("invoiceNo".equals(field.getFieldKey())) {
                invoiceNo = field.getFieldValue();
            }
        }
        // Code and number must both be among the submitted fields, even when unchanged, because
        // they decide which modification path is taken.
        if (StringUtils.isBlank(invoiceCode) || StringUtils.isBlank(invoiceNo)) {
            return response.code(ResultCode.PARAM_IS_INVALID.getCode()).message("发票号码和代码不能为空");
        }

        // An unchanged code and number means an in-place update. A change to either one means the
        // invoice is rebuilt under the new identity, called B, from its stored sync messages.
        if (invoiceCode.equals(unionEntity.getInvoiceCode()) && invoiceNo.equals(unionEntity.getInvoiceNo())) {
            logger.info("发票修改--未修改代码或号码，invoiceId:[{}]", request.getInvoiceId());
            //无需重新删除重建
            return modifyWithoutCodeOrNo(unionEntity, fieldList, request);
        } else {
            logger.info("发票修改--修改了代码或号码，ACodeAndNo:[{}][{}],BCodeAndNo:[{}][{}]",
                    unionEntity.getInvoiceCode(), unionEntity.getInvoiceNo(), invoiceCode, invoiceNo);
            //需重新删除重建
            return modifyWithCodeOrNo(unionEntity, request, invoiceCode, invoiceNo);
        }
    }

    /**
     * 修改--未修改发票代码或号码场景
     * @param unionEntity
     * @param fieldList
     * @param request
     * @return
     */
    private MsPimInvoiceModifyResponse modifyWithoutCodeOrNo(PimInvoiceMainEntity unionEntity, List<MsPimInvoiceField> fieldList, MsPimInvoiceModifyRequest request) {
        MsPimInvoiceModifyResponse response = new MsPimInvoiceModifyResponse();

        boolean modifyMain = false;
        boolean modifyExtend = false;
        PimInvoiceMainEntity invoiceEntity = new PimInvoiceMainEntity();
        PimInvoiceExtendEntity invoiceExtendEntity = new PimInvoiceExtendEntity();
        PimInvoiceCustomDictEntity customDictEntity = null;
        // Fields are routed by the dictionary's store flag: 0 goes to the main entity, 1 to the
        // extension entity, and other values are ignored. The null check already happened in
        // modify.
        for (MsPimInvoiceField field : fieldList) {
            customDictEntity = pimCommonService.getCustomDict(field.getFieldKey());
            if (customDictEntity.getMainStoreFlag() == 0) {
                modifyMain = true;
                PimBeanUtil.setObjectValue(invoiceEntity, field.getFieldValue(), field.getFieldKey());
            } else if (customDictEntity.getMainStoreFlag() == 1) {
                modifyExtend = true;
                PimBeanUtil.setObjectValue(invoiceExtendEntity, field.getFieldValue(), field.getFieldKey());
            }
        }

        //加锁执行更新操作
        String lockKey = pimRedisUtil.getInvoiceLockKey(unionEntity.getInvoiceCode(), unionEntity.getInvoiceNo());
        // The lock is keyed on the invoice's current code and number. The random value identifies
        // this holder, so a release carries the value this call set.
        String lockValue = UUID.randomUUID().toString();
        try {
            // If the lock cannot be obtained with these arguments, an error is returned. The
            // finally block still runs and calls release with this call's own value.
            if(!pimRedisUtil.tryGetDistributedLock(lockKey, lockValue, 60000, 2, 5000L)){
                logger.info("发票修改--获取执行锁失败，lockKey[{}],lockValue[{}]",lockKey,lockValue);
                return response.code(ResultCode.DATA_IS_WRONG.getCode()).message("获取执行锁失败！");
            }
            logger.info("发票修改--获取执行锁成功，lockKey[{}],lockValue[{}]",lockKey,lockValue);
            // The main table is written only when at least one submitted field is stored in the
            // main table.
            if (modifyMain) {
                PimInvoiceMainExample invoiceExample = new PimInvoiceMainExample();
                invoiceExample.or().andIdEqualTo(request.getInvoiceId());
                pimInvoiceMainDao.updateByExampleSelective(invoiceEntity, invoiceExample);
                logger.info("发票修改--修改主表信息执行完毕，invoiceId[{}],invoiceEntity[{}]", request.getInvoiceId(), invoiceEntity);
            }

            // A blank remark defaults to a fixed text. After the history entry, a
            // recognition-makeup message built from the updated row is published while the lock is
            // still held.
            String opRemark = request.getModifyRemark();
            if (StringUtils.isBlank(opRemark)) {
                opRemark = "发票修改";
            }
            addOperateInvoiceHistory(request.getInvoiceId(),
                    4,
                    1,
                    request.getModifyUserId(),
                    request.getModifyUserName(),
                    opRemark);

            //发送影像识别同步消息
            sendSyncRecognizeMQMsg(request.getInvoiceId());
        }catch (Exception e){
            // Any failure inside the locked section, including in the history write or the message
            // build, is logged and rethrown as PimCustomException. The caller therefore sees an
            // exception rather than an error code.
            logger.error("发票修改--获取执行锁或业务处理异常",e);
            throw new PimCustomException("发票修改--获取执行锁或业务处理异常");
        }finally {
            // Release runs on every exit path, including the lock-failure return and thrown
            // exceptions.
            pimRedisUtil.releaseDistributedLock(lockKey,lockValue);
            logger.info("发票修改--执行锁释放结束，lockKey[{}],lockValue[{}]",lockKey,lockValue);
        }


        response.setCode(ResultCode.SUCCESS.getCode());
        response.setMessage("成功");
        return response;
    }

    /**
     * 修改--修改发票代码或号码场景
     * @param invoiceA
     * @param request
     * @param invoiceCodeB
     * @param invoiceNoB
     * @return
     */
    private MsPimInvoiceModifyResponse modifyWithCodeOrNo(PimInvoiceMainEntity invoiceA,
                                                              MsPimInvoiceModifyRequest request,
                                                              String invoiceCodeB, String invoiceNoB) {
        MsPimInvoiceModifyResponse response = new MsPimInvoiceModifyResponse();
        //查询发票B是否存在
        PimInvoiceMainExample invoiceExampleB = new PimInvoiceMainExample();
        invoiceExampleB.or()
                .andInvoiceCodeEqualTo(invoiceCodeB)
                .andInvoiceNoEqualTo(invoiceNoB)
                .andStatusNotEqualTo(PimStatusEnum.DELETED.code());
        // Invoice B means a non-deleted invoice that already has the new code and number. When
        // none exists, the permission and authentication checks are skipped and the flow goes
        // straight to sending.
        if (pimInvoiceMainDao.countByExample(invoiceExampleB) > 0L) {
            PimInvoiceMainEntity invoiceEntityB = pimInvoiceMainDao.selectOneByExample(invoiceExampleB);
            if (invoiceEntityB == null) {
                return response.code(ResultCode.DATA_IS_WRONG.getCode()).message("待修改发票获取失败！");
            }
            // Owning invoice A is not enough: the caller's organisations must also contain B's
            // purchaser organisation.
            logger.info("发票修改--存在发票B,invoiceIdB[{}]",invoiceEntityB.getId());
            //存在发票B判断B票是否有权限修改
            if (!request.getOrgIds().contains(invoiceEntityB.getPurchaserOrgId())) {
                return response.code(ResultCode.DATA_IS_WRONG.getCode()).message(
                        "无权限修改,发票代码[" + invoiceCodeB + "] 发票号码[" + invoiceNoB + "]！");
            }
            //判断认证状态
            if (PimAuthStatusEnum.IN_AUTH.code().equals(invoiceEntityB.getAuthStatus())) {
                return response.code(ResultCode.PARAM_IS_INVALID.getCode()).message("发票认证中，不可修改！");
            }
            // B's authenticated state uses the same confirmation handshake as A, but through
            // doIfAuthedForB and B's own warning code, so a client may need to confirm twice.
            if(PimAuthStatusEnum.SUCCESS_AUTH.code().equals(invoiceEntityB.getAuthStatus())) {
                if(PimWarnResultEnum.WARN_DO.code().equals(request.getDoIfAuthedForB())) {
                    logger.info("发票修改--B票已认证，提醒用户是否继续！invoiceId:{}", request.getInvoiceId());
                    return response.code(PimWarnEnum.WARN_INVOICE_B.code()).message(PimWarnEnum.WARN_INVOICE_B.msg());
                } else if (PimWarnResultEnum.NOT_DO.code().equals(request.getDoIfAuthedForB())) {
                    logger.info("发票修改--B票已认证，用户选择不继续执行！invoiceId:{}", request.getInvoiceId());
                    return response.code(ResultCode.DATA_IS_WRONG.code()).message("发票已认证，未执行修改");
                } else if (PimWarnResultEnum.SURE_DO.code().equals(request.getDoIfAuthedForB())) {
                    logger.info("发票修改--B票已认证，用户选择继续执行！invoiceId:{}", request.getInvoiceId());
                } else {
                    logger.info("发票修改--B票已认证，用户选择不继续执行！invoiceId:{}", request.getInvoiceId());
                    return response.code(ResultCode.PARAM_IS_INVALID.code()).message("发票已认证，参数[doIfAuthedForB]不能为空！");
                }
            }

        }

        //发送发票B的多版本报文
        response = modifySendSyncForB(invoiceA, request, invoiceCodeB, invoiceNoB);
        // B's message is sent first, and if it cannot be built, A is left untouched. Once B has
        // been sent, A's part runs next.
        if (!ResultCode.SUCCESS.getCode().equals(response.getCode())) {
            logger.info("发票修改--调用发票B报文同步逻辑失败，invoiceId:{} 原因：{}", request.getInvoiceId(), response.getMessage());
            return response;
        }

        //发送发票A多版本修改指令
        response = modifySendSyncForA(invoiceA, request, invoiceCodeB, invoiceNoB);
        if (!ResultCode.SUCCESS.getCode().equals(response.getCode())) {
            logger.info("发票修改--调用发票A修改逻辑失败，invoiceId:{} 原因：{}", request.getInvoiceId(), response.getMessage());
            return response;
        }
        response.setCode(ResultCode.SUCCESS.getCode());
        response.setMessage("成功");
        return response;
    }

    /**
     * 发票修改，更新发票B场景，发送影像识别同步报文
     * @param invoiceA
     * @param request
     * @param invoiceCodeB
     * @param invoiceNoB
     * @return
     */
    private MsPimInvoiceModifyResponse modifySendSyncForB(PimInvoiceMainEntity invoiceA,
                                                                  MsPimInvoiceModifyRequest request,
                                                                  String invoiceCodeB,
                                                                  String invoiceNoB) {
        MsPimInvoiceModifyResponse response = new MsPimInvoiceModifyResponse();
        //查询A票影像识别最后一笔扫描成功的记录
        PimInvoiceInReqExample inReqExampleA = new PimInvoiceInReqExample();
        // Finds A's newest successfully processed recognition request, ordered by creation time
        // descending and limited to one row. Without it there is no message to base B on, and the
        // change fails.
        inReqExampleA.or()
                .andInvoiceCodeEqualTo(invoiceA.getInvoiceCode())
                .andInvoiceNoEqualTo(invoiceA.getInvoiceNo())
                .andReqFromEqualTo(PimOriginEnum.RECOGNIZE.code())
                .andProcessStatusEqualTo(PimInReqStatusEnum.SUCCESS_DO.code());
        inReqExampleA.setOrderByClause(" create_time desc ");
        inReqExampleA.setOffset(0);
        inReqExampleA.setLimit(1);
        PimInvoiceInReqEntity inReqEntityA = pimInvoiceInReqDao.selectOneByExample(inReqExampleA);

        if (inReqEntityA == null) {
            return response.code(ResultCode.DATA_IS_WRONG.code()).message("修改失败，获取最后扫描接口记录失败");
        }
        //获取原始报文
        PimInvoiceLogEntity invoiceLogEntityB = pimInvoiceLogDao.selectByPrimaryKey(inReqEntityA.getId());

        // The raw message is stored in the log table under the same id as its request record. A
        // missing log row also fails the change.
        if (invoiceLogEntityB == null) {
            return response.code(ResultCode.DATA_IS_WRONG.code()).message("修改失败，获取最后扫描报文失败");
        }
        logger.info("发票修改--将发送给B的修改前报文：{}", invoiceLogEntityB.getLogJson());

        //组织报文 替换指定字段
        MsPimInvoiceSyncRecognizeRequest recognizeRequest = JSON.parseObject(invoiceLogEntityB.getLogJson(), MsPimInvoiceSyncRecognizeRequest.class);
        // The stored recognition message serves as a template. A fresh msgId tells it apart from
        // the stored original, and the makeup origin marks it as a re-send.
        recognizeRequest.setMsgId(idGenerator.nextId());
        recognizeRequest.setReqFrom(PimOriginEnum.RECOGNIZE_MAKEUP.code());
        MsPimInvoiceSyncRecognizeMain recognizeMain = recognizeRequest.getInvoiceMain();
        List<MsPimInvoiceField> fieldList = request.getFields();
        // Every submitted field is applied to the message body. Code and number are then forced to
        // B's values after the loop, so nothing in the field list can override them.
        for (MsPimInvoiceField field : fieldList) {
            PimBeanUtil.setObjectValue(recognizeMain, field.getFieldValue(), field.getFieldKey());
        }
        recognizeMain.setInvoiceCode(invoiceCodeB);
        recognizeMain.setInvoiceNo(invoiceNoB);

        //转化str
        String recognizeMsgForB = JSON.toJSONString(recognizeRequest);
        logger.info("发票修改--将发送给B的修改后报文：{}", recognizeMsgForB);
        //发送
        rabbitmqService.sendByTopicExchange("pim.req.recognize.queue", recognizeMsgForB);

        response.setCode(ResultCode.SUCCESS.getCode());
        response.setMessage("成功");
        return response;
    }

    /**
     * 发票修改，变更发票A场景，发送多版本协同同步报文
     * @param invoiceA
     * @param request
     * @param invoiceCodeB
     * @param invoiceNoB
     * @return
     */
    private MsPimInvoiceModifyResponse modifySendSyncForA(PimInvoiceMainEntity invoiceA,
                                                                  MsPimInvoiceModifyRequest request,
                                                                  String invoiceCodeB,
                                                                  String invoiceNoB) {
        MsPimInvoiceModifyResponse response = new MsPimInvoiceModifyResponse();
        //查询发票A的多版本协同报文--非影像识别
        PimInvoiceInReqExample inReqExampleA = new PimInvoiceInReqExample();
        // Collects A's successfully processed requests of every origin except recognition, oldest
        // first, so they can be replayed in the order they first arrived.
        inReqExampleA.or()
                .andInvoiceCodeEqualTo(invoiceA.getInvoiceCode())
                .andInvoiceNoEqualTo(invoiceA.getInvoiceNo())
                .andReqFromNotEqualTo(PimOriginEnum.RECOGNIZE.code())
                .andProcessStatusEqualTo(PimInReqStatusEnum.SUCCESS_DO.code());
        inReqExampleA.setOrderByClause(" create_time asc ");
        // When there is no such request, A has no non-recognition source to replay, so it is
        // marked deleted and a history entry with action type 2 records the move to B. A null
        // modify remark appears as the text null in that entry, through string concatenation.
        if (pimInvoiceInReqDao.countByExample(inReqExampleA) < 1L) {
            //删除invoiceA
            PimInvoiceMainEntity invoiceEntityA = new PimInvoiceMainEntity();
            invoiceEntityA.setId(request.getInvoiceId());
            invoiceEntityA.setStatus(PimStatusEnum.DELETED.code());
            pimInvoiceMainDao.updateByPrimaryKeySelective(invoiceEntityA);
            addOperateInvoiceHistory(request.getInvoiceId(),
                    4,
                    2,
                    request.getModifyUserId(),
                    request.getModifyUserName(),
                    request.getModifyRemark() + ":修改发票B,code["+invoiceCodeB+"]no["+invoiceNoB+"]");
        } else {
            //清空主表字段后按原同步报文重新下发
            pimInvoiceMainDao.updateByPrimaryKeySelective(getMainWithClearField(request.getInvoiceId()));

            // A's main fields have just been cleared, so the replay rebuilds the row from its
            // original sources. Each message is routed by origin to its queue with a fresh msgId.
            List<PimInvoiceInReqEntity> inReqEntityList = pimInvoiceInReqDao.selectByExample(inReqExampleA);
            PimInvoiceLogEntity invoiceLogEntity = null;
            for (PimInvoiceInReqEntity inReqEntity : inReqEntityList) {
                invoiceLogEntity = pimInvoiceLogDao.selectByPrimaryKey(inReqEntity.getId());
                // A request without a log row is skipped with a warning rather than failing the
                // whole change.
                if (invoiceLogEntity == null) {
                    logger.warn("发票修改--发票A同步报文获取失败，invoiceIdA[{}],reqId[{}]",request.getInvoiceId(),inReqEntity.getId());
                    continue;
                }
                // Origins other than the five handled branches are not replayed.
                Integer reqFrom = inReqEntity.getReqFrom();
                if (PimOriginEnum.AUTH.code().equals(reqFrom)) {
                    logger.info("发票修改--发送给A的国税底账修改前同步报文：{}", invoiceLogEntity.getLogJson());
                    MsPimInvoiceSyncAuthRequest authRequest = JSON.parseObject(invoiceLogEntity.getLogJson(), MsPimInvoiceSyncAuthRequest.class);
                    authRequest.setMsgId(idGenerator.nextId());
                    String authMsgForA = JSON.toJSONString(authRequest);
                    logger.info("发票修改--发送给A的国税底账修改后同步报文：{}", authMsgForA);
                    //发送
                    rabbitmqService.sendByTopicExchange("pim.req.auth.queue", authMsgForA);
                } else if (PimOriginEnum.VERIFY.code().equals(reqFrom)) {
                    logger.info("发票修改--发送给A的国税验真修改前同步报文：{}", invoiceLogEntity.getLogJson());
                    MsPimInvoiceSyncVerifyRequest verifyRequest = JSON.parseObject(invoiceLogEntity.getLogJson(), MsPimInvoiceSyncVerifyRequest.class);
                    verifyRequest.setMsgId(idGenerator.nextId());
                    String verifyMsgForA = JSON.toJSONString(verifyRequest);
                    logger.info("发票修改--发送给A的国税验真修改后同步报文：{}", verifyMsgForA);
                    //发送
                    rabbitmqService.sendByTopicExchange("pim.req.verify.queue", verifyMsgForA);
                } else if (PimOriginEnum.SELLER_DIRECT.code().equals(reqFrom)) {
                    logger.info("发票修改--发送给A的销方直连修改前同步报文：{}", invoiceLogEntity.getLogJson());
                    MsPimInvoiceSyncSellerDirectRequest sellerDirectRequest = JSON.parseObject(invoiceLogEntity.getLogJson(), MsPimInvoiceSyncSellerDirectRequest.class);
                    sellerDirectRequest.setMsgId(idGenerator.nextId());
                    String sellerDirectMsgForA = JSON.toJSONString(sellerDirectRequest);
                    logger.info("发票修改--发送给A的销方直连修改后同步报文：{}", sellerDirectMsgForA);
                    //发送
                    rabbitmqService.sendByTopicExchange("pim.req.sellerDirect.queue", sellerDirectMsgForA);
                } else if (PimOriginEnum.SELLER_EXTRACT.code().equals(reqFrom)) {
                    logger.info("发票修改--发送给A的销方抽取修改前同步报文：{}", invoiceLogEntity.getLogJson());
                    MsPimInvoiceSyncSellerExtractRequest sellerExtractRequest = JSON.parseObject(invoiceLogEntity.getLogJson(), MsPimInvoiceSyncSellerExtractRequest.class);
                    sellerExtractRequest.setMsgId(idGenerator.nextId());
                    String sellerExtractMsgForA = JSON.toJSONString(sellerExtractRequest);
                    logger.info("发票修改--发送给A的销方抽取修改后同步报文：{}", sellerExtractMsgForA);
                    //发送
                    rabbitmqService.sendByTopicExchange("pim.req.sellerExtract.queue", sellerExtractMsgForA);
                } else if (PimOriginEnum.SELLER_MANUAL.code().equals(reqFrom)) {
                    logger.info("发票修改--发送给A的销方手工回填修改前同步报文：{}", invoiceLogEntity.getLogJson());
                    MsPimInvoiceSyncSellerManualRequest sellerManualRequest = JSON.parseObject(invoiceLogEntity.getLogJson(), MsPimInvoiceSyncSellerManualRequest.class);
                    sellerManualRequest.setMsgId(idGenerator.nextId());
                    String sellerManualMsgForA = JSON.toJSONString(sellerManualRequest);
                    logger.info("发票修改--发送给A的销方手工回填修改后同步报文：{}", sellerManualMsgForA);
                    //发送
                    rabbitmqService.sendByTopicExchange("pim.req.sellerManual.queue", sellerManualMsgForA);
                }
            }
        }

        response.setCode(ResultCode.SUCCESS.getCode());
        response.setMessage("成功");
        return response;
    }

    /**
     * 获取清空主表字段的数据
     * @param invoiceId
     * @return
     */
    private PimInvoiceMainEntity getMainWithClearField(Long invoiceId) {
        // Empty strings, zeros and NOT_MATCH are concrete values, so the selective update writes
        // them instead of leaving the columns as they were. Party, tax-number, amount, code-check,
        // recognition, business-link and contact fields are all blanked before the replay.
        PimInvoiceMainEntity invoiceEntity = new PimInvoiceMainEntity();
        invoiceEntity.setId(invoiceId);
        invoiceEntity.setPurchaserName("");
        invoiceEntity.setPurchaserTaxNo("");
        invoiceEntity.setPurchaserGroupId(0L);
        invoiceEntity.setPurchaserCompanyId(0L);
        invoiceEntity.setPurchaserOrgId(0L);
        invoiceEntity.setPurchaserExternalCode("");
        invoiceEntity.setSellerName("");
        invoiceEntity.setSellerTaxNo("");
        invoiceEntity.setSellerGroupId(0L);
        invoiceEntity.setSellerCompanyId(0L);
        invoiceEntity.setSellerOrgId(0L);
        invoiceEntity.setSellerSupplierOrgId(0L);
        invoiceEntity.setSellerExternalCode("");
        invoiceEntity.setAmountWithoutTax(BigDecimal.ZERO);
        invoiceEntity.setTaxAmount(BigDecimal.ZERO);
        invoiceEntity.setAmountWithTax(BigDecimal.ZERO);
        invoiceEntity.setPaperDrewDate("");
        invoiceEntity.setMachineCode("");
        invoiceEntity.setCheckCode("");
        invoiceEntity.setCipherText("");
        invoiceEntity.setTitleOkFlag(0);
        invoiceEntity.setRecogStatus(0);
        invoiceEntity.setRecogImageStatus(0);
        invoiceEntity.setRecogInvoiceId(0L);
        invoiceEntity.setRecogUserName("");
        invoiceEntity.setBussinessId(0L);
        invoiceEntity.setBussinessNo("");
        invoiceEntity.setMatchStatus(MatchStatusEnum.NOT_MATCH.value());
        invoiceEntity.setPurchaserAddress("");
        invoiceEntity.setPurchaserTel("");
        invoiceEntity.setPurchaserAddrTel("");
        invoiceEntity.setPurchaserBankName("");
        invoiceEntity.setPurchaserBankAccount("");
        invoiceEntity.setPurchaserBankNameAccount("");
        invoiceEntity.setSellerAddress("");
        invoiceEntity.setSellerTel("");
        invoiceEntity.setSellerAddrTel("");
        invoiceEntity.setSellerBankName("");
        invoiceEntity.setSellerBankAccount("");
        invoiceEntity.setSellerBankNameAccount("");
        invoiceEntity.setCashierName("");
        invoiceEntity.setCheckerName("");
        invoiceEntity.setInvoicerName("");
        invoiceEntity.setRecogDeductionImageUrl("");
        invoiceEntity.setRecogInvoiceImageUrl("");
        invoiceEntity.setRemark("");

        return invoiceEntity;
    }

    /**
     * 影像识别补偿发送MQ消息
     * @param invoiceId
     */
    private void sendSyncRecognizeMQMsg(Long invoiceId) {
        logger.info("发送影像识别同步消息--执行开始，invoiceId[{}]", invoiceId);
        PimInvoiceMainExtExample invoiceUnionExample = new PimInvoiceMainExtExample();
        // The columns to read come from the field names of MsPimInvoiceRow converted to database
        // names. An empty conversion result logs an error and no message is sent.
        List<String> paramFieldList = PimBeanUtil.getFieldNameList(MsPimInvoiceRow.class);
        List<String> fieldList = pimCommonService.switchCamelToDataList(paramFieldList);
        if (CollectionUtils.isEmpty(fieldList)) {
            logger.error("影像识别同步消息--发送失败,查询字段信息为空！invoiceId[{}]",invoiceId);
            return;
        }
        //生成查询字段
        for (String filed : fieldList) {
            invoiceUnionExample.addField(filed);

        }
        invoiceUnionExample.or()
                .andIdEqualTo(invoiceId);
        // A missing invoice also ends the method with an error log and no message; the method
        // returns nothing, so callers cannot tell either case from success.
        PimInvoiceMainEntity unionEntity = pimInvoiceMainDaoExt.selectOneByExample(invoiceUnionExample);

        if (unionEntity == null) {
            logger.error("影像识别同步消息--未查询到发票信息！invoiceId[{}]",invoiceId);
            return;
        }

        MsPimInvoiceSyncRecognizeRequest recognizeRequest = new MsPimInvoiceSyncRecognizeRequest();
        recognizeRequest.msgId(idGenerator.nextId())
                .reqFrom(PimOriginEnum.RECOGNIZE_MAKEUP.code());
        MsPimInvoiceSyncRecognizeMain invoiceMain = new MsPimInvoiceSyncRecognizeMain();
        // The selected row is copied into a fresh recognition body and published with a new msgId
        // and the makeup origin.
        PimBeanUtil.copyProperties(unionEntity, invoiceMain);
        recognizeRequest.setInvoiceMain(invoiceMain);

        String sendMsg = JSON.toJSONString(recognizeRequest);
        logger.info("影像识别修改补偿同步消息--发送MQ消息，sendMsg[{}]", sendMsg);
        rabbitmqService.sendByTopicExchange("pim.req.recognize.queue", sendMsg);
    }
    /**
     * 附件影像新增
     * @param request
     * @return
     */
    @Transactional
    public MsPimInvoiceResponse uploadAttachImages(MsPimInvoiceUploadAttachImagesRequest request) {
        MsPimInvoiceResponse response = new MsPimInvoiceResponse();
        PimValidBean validBean = new PimValidBean();
        validBean.addField(new PimValidField("发票ID", request.getInvoiceId(), 1));
        validBean.addField(new PimValidField("影像来源", request.getImageFrom(), 1));
        validBean.addField(new PimValidField("影像地址", request.getImageUrl(), 1));
        validBean.addField(new PimValidField("上传人", request.getUploadUserId(), 1));
        String validResult = validBean.valid();
        if (!"OK".equals(validResult)) {
            return response.code(ResultCode.PARAM_IS_INVALID.getCode()).message(validResult);
        }
        String imgUrl = request.getImageUrl();
        // A value that does not start with http, which also covers https, is treated as a storage
        // key and turned into a download URL. If that conversion fails, nothing is inserted.
        if(!imgUrl.startsWith("http")) {
            try {
                imgUrl = ossUtil.fileKeyToDownloadUrlViaPlatform(imgUrl);
            } catch (Exception e) {
                logger.error("获取附件影像imgUrl异常,imgUrl[{}]", imgUrl, e);
                return response.code(ResultCode.PARAM_IS_INVALID.getCode()).message("获取附件影像imgUrl异常");
            }
        }
        PimInvoiceAttachImageEntity attachImageEntity = new PimInvoiceAttachImageEntity();
        // Two ids are generated, one for the row and one for the image, and the row id is what the
        // caller receives. The status starts at 0; deleteAttachImages sets it to 1 instead of
        // removing the row.
        attachImageEntity.setId(idGenerator.nextId());
        attachImageEntity.setInvoiceId(request.getInvoiceId());
        attachImageEntity.setImageId(idGenerator.nextId());
        attachImageEntity.setImageFrom(request.getImageFrom());
        attachImageEntity.setImageUrl(imgUrl);
        attachImageEntity.setImageStatus(0);
        attachImageEntity.setCreateTime(new Date());
        attachImageEntity.setUpdateTime(new Date());
        attachImageEntity.setCreateUserId(request.getUploadUserId());
        attachImageEntity.setUpdateUserId(request.getUploadUserId());
        if (pimInvoiceAttachImageDao.insertSelective(attachImageEntity) < 1) {
            return response.code(ResultCode.DATA_IS_WRONG.getCode()).message("新增影像附件失败");
        }
        response.setResult(String.valueOf(attachImageEntity.getId()));
        response.setCode(ResultCode.SUCCESS.getCode());
        response.setMessage("成功");
        return response;
    }
    /**
     * 附件影像删除
     * @param request
     * @return
     */
    @Transactional
    public MsPimInvoiceResponse deleteAttachImages(MsPimInvoiceDeleteAttachImagesRequest request) {
        MsPimInvoiceResponse response = new MsPimInvoiceResponse();
        List<Long> imageIdList = request.getImageIds();
        if (CollectionUtils.isEmpty(imageIdList)) {
            return response.code(ResultCode.PARAM_IS_INVALID.getCode()).message("影像ID列表不能为空");
        }
        PimInvoiceAttachImageExample attachImageExample = new PimInvoiceAttachImageExample();
        attachImageExample.or()
                .andIdIn(imageIdList);
        // Deletion is a status change to 1, not a row removal. Success needs at least one matching
        // id, so unknown ids in an otherwise valid list are passed over quietly.
        PimInvoiceAttachImageEntity attachImageEntityU = new PimInvoiceAttachImageEntity();
        attachImageEntityU.setImageStatus(1);
        attachImageEntityU.setUpdateUserId(request.getDeleteUserId());
        if (pimInvoiceAttachImageDao.updateByExampleSelective(attachImageEntityU, attachImageExample) < 1) {
            return response.code(ResultCode.DATA_IS_WRONG.getCode()).message("删除影像附件失败");
        }
        response.setCode(ResultCode.SUCCESS.getCode());
        response.setMessage("成功");
        return response;
    }
    /**
     * 附件下载
     * @param request
     * @return
     */
    @Transactional
    public MsPimInvoiceResponse downloadAttachImages(MsPimInvoiceDownloadAttachImagesRequest request) {
        MsPimInvoiceResponse response = new MsPimInvoiceResponse();
        //校验
        PimValidBean validBean = new PimValidBean();
        validBean.addField(new PimValidField("下载集团ID", request.getDownloadGroupId(), 1));
        validBean.addField(new PimValidField("下载用户ID", request.getDownloadUserId(), 1));
        String validResult = validBean.valid();
        if (!"OK".equals(validResult)) {
            return response.code(ResultCode.PARAM_IS_INVALID.getCode()).message(validResult);
        }
        List<Long> imageIdList = request.getImageIds();
        if (CollectionUtils.isEmpty(imageIdList)) {
            return response.code(ResultCode.PARAM_IS_INVALID.getCode()).message("影像ID列表不能为空");
        }
        // Same record-then-delegate pattern as downloadImages, with type TYPE_THREE and no
        // configured size limit.
        PimInvoiceDownloadEntity downloadEntity = pimOperateMapper.toDownloadEntity(
                idGenerator.nextId(),
                DownloadTypeEnum.TYPE_THREE.type(),
                UUID.randomUUID().toString(),
                "zip",
                request.getDownloadGroupId(),
                request.getDownloadUserId(),
                request.getDownloadUserName(),
                "影像附件下载中");
        if ((pimInvoiceDownloadDao.insertSelective(downloadEntity) < 1)) {
            return response.code(ResultCode.DATA_IS_WRONG.getCode()).message("请求保存失败");
        }
        pimAsyncService.handleDownloadAttachImages(downloadEntity, request);
        return response.code(ResultCode.SUCCESS.getCode()).message("导出需要等待，请到【下载中心】进行下载");
    }

    /**
     * 下载修改付款状态模板
     * @return
     */
    public MsModifyPaymentStatusTemplateResponse downloadModifyPaymentStatusTemplate() {
        MsModifyPaymentStatusTemplateResponse response = new MsModifyPaymentStatusTemplateResponse();

        try {
            List<MsModifyPaymentStatusTemplateModel> list = Lists.newArrayList();
            // Returns only a fixed storage key and the file name to display; no file content is
            // read here.
            MsModifyPaymentStatusTemplateModel msExportTemplateModel = new MsModifyPaymentStatusTemplateModel();

            msExportTemplateModel.key("template/import/invoiceModifyPaymentStatusTemplate.xlsx")
                    .fileDisplayName("付款状态修改模板.xlsx");
            list.add(msExportTemplateModel);

            return response.code(ResultCode.SUCCESS.getCode()).message("下载成功").result(list);

        } catch (Exception e) {
            logger.error("下载付款状态修改模板异常！！！", e);
            return response.code(ErrorCodeEnum.FAIL.code()).message("下载付款状态修改模板异常：" +e.getMessage() );
        }
    }

    /**
     * 导入修改付款状态功能
     * @param request
     * @return
     */
    public MsPimInvoiceResponse importModifyPaymentStatusData(MsImportModifyPaymentStatusDataRequest request) {
        MsPimInvoiceResponse response = new MsPimInvoiceResponse();

        // The request is serialised and queued unchanged. The success message only confirms
        // queuing, and the import results are reported through the download center.
        try {
            //发送MQ
            String sendMsg = JsonUtils.writeObjectToFastJson(request);
            rabbitmqService.sendByTopicExchange("pim.invoice.paystatus.update.queue", sendMsg);

            logger.info("导入修改付款状态数据 RabbitMq发送 queueName:{}  sendMsg:{}", "pim.invoice.paystatus.update.queue", sendMsg);
            return response.code(ResultCode.SUCCESS.getCode()).message("文件上传成功，导入结果请到【下载中心】进行下载查看！");

        } catch (Exception e) {
            logger.error("导入修改付款状态数据异常：{}",e);
            return response.code(ErrorCodeEnum.FAIL.code()).message("导入失败！请下载模板重试");
        }
    }

    /**
     * 修改付款状态功能
     * @param entity
     * @param userId
     * @param userName
     * @param batchNo
     */
    @Transactional(rollbackFor = Exception.class)
    public void updatePaymentStatus(PimInvoiceMainEntity entity, Long userId, String userName, String batchNo) {
        String opRemark = "修改付款状态";
        //更新发票状态
        PimInvoiceMainEntity updateEntity = new PimInvoiceMainEntity();
        Date date = new Date();

        // Copies date, status and amount from the given entity, stamps paymentTime with the
        // current time and writes the batch number to the row.
        updateEntity.setId(entity.getId());
        updateEntity.setPaymentTime(date);
        updateEntity.setPaymentDate(entity.getPaymentDate());
        updateEntity.setPaymentStatus(entity.getPaymentStatus());
        updateEntity.setPaymentAmount(entity.getPaymentAmount());
        updateEntity.setPaymentBatchNo(batchNo);

        // The row count is only logged, and history is written even when no row matched.
        // rollbackFor makes checked exceptions roll back the update as well.
        int result = pimInvoiceMainDao.updateByPrimaryKeySelective(updateEntity);
        logger.debug("修改付款状态更新， 影响行数 为：{}", result);
        //写发票操作记录
        addOperateInvoiceHistory(updateEntity.getId(),
                4,
                1,
                userId,
                userName,
                opRemark);
    }


    /**
     * Stores hang status and remark together with tax period, effective tax amount and auth use
     * for one invoice, all taken from the bean.
     */
    @Transactional(rollbackFor = Exception.class)
    public void updateHangInfo(PimInvoiceBean entity) {
        //更新发票状态
        PimInvoiceMainEntity updateEntity = new PimInvoiceMainEntity();

        updateEntity.setId(entity.getId());
        updateEntity.setHangStatus(entity.getHangStatus());
        updateEntity.setHangRemark(entity.getHangRemark());
        updateEntity.setAuthTaxPeriod(entity.getAuthTaxPeriod());
        // The effective tax amount is stored only when non-empty. Text the BigDecimal constructor
        // cannot parse throws and rolls the update back, and authUse is written only when
        // provided.
        if(StringUtils.isNotEmpty(entity.getEffectiveTaxAmount())){
            updateEntity.setEffectiveTaxAmount(new BigDecimal(entity.getEffectiveTaxAmount()));
        }
        if(null != entity.getAuthUse()){
            updateEntity.setAuthUse(entity.getAuthUse());
        }
        updateEntity.setUpdateTime(new Date());
        // Unlike the operator actions, this update writes no history entry; the row count is only
        // logged.
        int result = pimInvoiceMainDao.updateByPrimaryKeySelective(updateEntity);
        logger.info("更新发票挂起状态，id:{}, 影响行数为：{}", entity.getId(), result);
    }

    /**
     * 修改挂起状态
     * @param request
     * @return
     */
    @Transactional(rollbackFor = Exception.class)
    public MsPimInvoiceResponse updateHangInfo(MsUpdateHangInfoRequest request) {
        MsPimInvoiceResponse response = new MsPimInvoiceResponse();

        if(CollectionUtils.isEmpty(request.getInvoiceIds()) || null == request.getHangStatus()){
            return response.code(ResultCode.PARAM_IS_BLANK.code()).message(ResultCode.PARAM_IS_BLANK.message());
        }

        try{
            // fromCode is called only to reject unknown hang statuses. Any exception it throws
            // becomes PARAM_IS_INVALID before the bulk update runs.
            PimHangStatus.fromCode(request.getHangStatus());
        } catch (Exception e){
            return response.code(ResultCode.PARAM_IS_INVALID.code()).message(ResultCode.PARAM_IS_INVALID.message());
        }

        // One bulk update applies the status and remark to all listed ids. The affected count is
        // logged but not checked, so unknown ids still return success.
        int updateNums =  pimInvoiceMainDaoExt.updateHangInfo(request.getHangStatus(), request.getHangRemark(), request.getInvoiceIds());
        logger.info("updateHangInfo DB update nums: {}", updateNums);

        return response.code(ResultCode.SUCCESS.code()).message(ResultCode.SUCCESS.message());
    }

    /**
     * 不合规处理状态更新
     * @param invoiceId
     * @param request
     * @return
     */
    @Transactional(rollbackFor = Exception.class)
    public MsPimInvoiceMultiResult dealIncompliance(Long invoiceId, MsPimInvoiceDealIncomplianceRequest request) {
        MsPimInvoiceMultiResult result = new MsPimInvoiceMultiResult();
        result.invoiceId(invoiceId);
        //校验
        PimValidBean validBean = new PimValidBean();
        validBean.addField(new PimValidField("处理备注",
                                             request.getWarnRemark(),
                                             3,
                                             200));
        String validResult = validBean.valid();
        if (!"OK".equals(validResult)) {
            return result.code(ResultCode.PARAM_IS_INVALID.getCode()).message(validResult);
        }

        PimInvoiceMainExample invoiceExample = new PimInvoiceMainExample();
        Integer warnHandleStatus = request.getWarnStatus();
        // This check is the reverse of the toggles above: it counts rows that already have the
        // requested status. A missing invoice therefore passes here and fails later at the update
        // with an update-failure message.
        invoiceExample.or()
            .andIdEqualTo(invoiceId)
            .andWarnHandleStatusEqualTo(warnHandleStatus);
        if (pimInvoiceMainDao.countByExample(invoiceExample) > 0) {
            return result.code(ResultCode.PARAM_IS_INVALID.getCode()).message("重复状态更新");
        }

        if (request.getWarnUserId() == null) {
            return result.code(ResultCode.PARAM_IS_INVALID.getCode()).message("用户ID不能为空");
        }

        PimInvoiceMainEntity invoiceEntity = new PimInvoiceMainEntity();
        invoiceEntity.setId(invoiceId);
        invoiceEntity.setWarnHandleStatus(warnHandleStatus);
        invoiceEntity.setWarnHandleRemark(request.getWarnRemark());
        if (pimInvoiceMainDao.updateByPrimaryKeySelective(invoiceEntity) < 1) {
            return result.code(ResultCode.PARAM_IS_INVALID.getCode()).message("更新失败");
        }

        // An empty remark falls back to a text followed by the requested status; a request for
        // status 2 without a remark records that text ending in 2.
        addOperateInvoiceHistory(invoiceId,
            29,
            1,
            request.getWarnUserId(),
            request.getWarnUserName(),
            StringUtils.isEmpty(request.getWarnRemark()) ?
            "不合规处理状态更新为" + warnHandleStatus : request.getWarnRemark());

        return result.code(ResultCode.SUCCESS.getCode()).message("成功");
    }

    @Transactional(rollbackFor = Exception.class)
    public MsPimInvoiceResponse updateEffectiveTaxAmount(MsUpdateEffectiveTaxAmountRequest request) {
        MsPimInvoiceResponse response = new MsPimInvoiceResponse();
        if (request.getId() == null) {
            return response.code(ResultCode.PARAM_IS_BLANK.code()).message(ResultCode.PARAM_IS_BLANK.message()+"，发票id为空");
        }
        BigDecimal effectiveTaxAmount  = new BigDecimal("0");
        // Any parse failure, including a null amount, is reported as invalid. A value such as
        // 12.50 is stored as parsed, together with the updater's id, name and time.
        try {
            effectiveTaxAmount = new BigDecimal(request.getEffectiveTaxAmount());
        }catch (Exception e){
            return response.code(ResultCode.PARAM_IS_INVALID.code()).message(ResultCode.PARAM_IS_INVALID.message()+"，有效税额错误");
        }

        PimInvoiceMainEntity entity = new PimInvoiceMainEntity();
        entity.setId(request.getId());
        entity.setEffectiveTaxAmount(effectiveTaxAmount);
        entity.setUpdateUserId(request.getUpdateUserId());
        entity.setUpdateUserName(request.getUpdateUserName());
        entity.setUpdateTime(new Date());
        // Zero changed rows, for example with an unknown id, return code 0 with a failure message.
        if(pimInvoiceMainDao.updateByPrimaryKeySelective(entity)>0){
            response.code(ResultCode.SUCCESS.code()).message(ResultCode.SUCCESS.message());
        }else {
            response.code(0).message("失败");
        }
        return response;
    }

    /**
     * 自定义字段信息更新
     * @param customFieldBean
     */
    @Transactional
    public void updateCustomField(CustomFieldBean customFieldBean) throws Exception {
        logger.info("updateCustomField 入参: {}",customFieldBean);
        PimInvoiceMainExample example = new PimInvoiceMainExample();
        // The invoice is identified by number, code, permitted organisations and group, excluding
        // status 9. If no row matches, invoiceEntity is null and reading its id below throws.
        example.createCriteria()
                .andInvoiceNoEqualTo(customFieldBean.getInvoiceNo())
                .andInvoiceCodeEqualTo(customFieldBean.getInvoiceCode())
                .andPurchaserOrgIdIn(customFieldBean.getOrgIdList())
                .andPurchaserGroupIdEqualTo(customFieldBean.getGroupId())
                .andStatusNotEqualTo(9);
        PimInvoiceMainEntity invoiceEntity = pimInvoiceMainDao.selectOneByExample(example);
        logger.info("执行自定义字段更新操作, invoiceEntity{}",invoiceEntity);
        PimInvoiceMainEntity entity = new PimInvoiceMainEntity();
        Class invoiceClass = entity.getClass();
        // The field name comes from the bean and is set reflectively, as in customFieldAlter. The
        // business number and updater are written alongside, and reflection errors propagate to
        // the caller.
        Field field = invoiceClass.getDeclaredField(customFieldBean.getCustomFieldType());
        field.setAccessible(true);
        field.set(entity,customFieldBean.getCustomFieldValue());  //设置赋值
        entity.setBussinessNo(customFieldBean.getBusinessNo());
        entity.setUpdateTime(new Date());
        entity.setUpdateUserName(customFieldBean.getUserName());
        entity.setUpdateUserId(customFieldBean.getUserId());
        entity.setId(invoiceEntity.getId());
        pimInvoiceMainDao.updateByPrimaryKeySelective(entity);
    }
    /**
     * 更新进转出状态
     *
     */
    @Transactional(rollbackFor = Exception.class)
    public void updateTurnOut(TurnOutBean turnOutBean) {
        logger.info("updateTurnOut 入参: {}",turnOutBean);
        PimInvoiceMainExample invoiceExample = new PimInvoiceMainExample();
        invoiceExample.createCriteria()
                .andInvoiceNoEqualTo(turnOutBean.getInvoiceNo())
                .andInvoiceCodeEqualTo(turnOutBean.getInvoiceCode())
                .andStatusNotEqualTo(9);
        PimInvoiceHistoryEntity historyEntity = new PimInvoiceHistoryEntity();
        PimInvoiceMainEntity entity = pimInvoiceMainDao.selectOneByExample(invoiceExample);
        // An unmatched invoice is ignored silently, with no update and no history.
        if (Objects.isNull(entity)) {
            return;
        }
        // Cancelling resets amount, type, period and remark on the loaded row and saves it with a
        // full-row update, so every column of that row is written back, not only the turn-out
        // fields.
        if (TurnOutStatusEnum.NO_TURN_OUT.value().equals(turnOutBean.getTurnOutStatus())) {
            entity.setTurnOutStatus(turnOutBean.getTurnOutStatus());
            entity.setTurnOutAmount(BigDecimal.ZERO);
            entity.setTurnOutType(0);
            entity.setTurnOutPeriod("");
            entity.setTurnOutRemark((String) ObjectUtils.defaultIfNull(turnOutBean.getTurnOutRemark(), ""));
            logger.info("更新进转出取消操作，更新数据：{}",entity);
            pimInvoiceMainDao.updateByPrimaryKey(entity);
            historyEntity.setOpRemark("进转出取消操作");
        } else {
            // Any other status uses a selective update with the request's amount, type, period and
            // remark; the amount goes through the BigDecimal constructor.
            PimInvoiceMainEntity invoiceEntity = new PimInvoiceMainEntity();
            invoiceEntity.setId(entity.getId());
            invoiceEntity.setTurnOutStatus(turnOutBean.getTurnOutStatus());
            invoiceEntity.setTurnOutAmount(new BigDecimal(turnOutBean.getTurnOutAmount()));
            invoiceEntity.setTurnOutType(turnOutBean.getTurnOutType());
            invoiceEntity.setTurnOutPeriod(turnOutBean.getTurnOutPeriod());
            invoiceEntity.setUpdateTime(new Date());
            invoiceEntity.setTurnOutRemark(turnOutBean.getTurnOutRemark());
            logger.info("更新进转出操作，更新数据：{}",invoiceEntity);
            pimInvoiceMainDao.updateByPrimaryKeySelective(invoiceEntity);
            historyEntity.setOpRemark("进转出操作");
        }
        historyEntity.setOpUserId(turnOutBean.getUserId());
        historyEntity.setOpUserName(turnOutBean.getUserName());
        historyEntity.setOpTime(new Date());
        historyEntity.setInvoiceId(entity.getId());
        historyEntity.setId(idGenerator.nextId());
        // The history row is assembled here and inserted directly under action source 40 rather
        // than through pimSyncCommonService.
        historyEntity.setActionFrom(40);
        pimInvoiceHistoryDao.insertSelective(historyEntity);
    }
    /**
     * 批量更新进转出状态
     */
    @Transactional
    public MsPimInvoiceResponse batchUpdateTurnOut(MsBatchUpdateTurnOutRequest request) {
        MsPimInvoiceResponse response  = new MsPimInvoiceResponse();
        List<Long> invoiceIds = request.getInvoiceIds();
        String historyRemark;
        // Cancelling resets all turn-out fields for every listed id in one statement.
        if (TurnOutStatusEnum.NO_TURN_OUT.value().equals(request.getTurnOutStatus())) {
            historyRemark = "取消进转出操作";
            PimInvoiceMainEntity entity = new PimInvoiceMainEntity();
            entity.setTurnOutStatus(TurnOutStatusEnum.NO_TURN_OUT.value());
            entity.setTurnOutAmount(BigDecimal.ZERO);
            entity.setTurnOutPeriod("");
            entity.setTurnOutType(0);
            entity.setTurnOutRemark("");
            entity.setUpdateTime(new Date());
            PimInvoiceMainExample example = new PimInvoiceMainExample();
            PimInvoiceMainExample.Criteria criteria =  example.createCriteria();
            criteria.andIdIn(request.getInvoiceIds());
            pimInvoiceMainDao.updateByExampleSelective(entity, example);

        } else {
            historyRemark = "进转出操作";
            PimInvoiceMainEntity entity = new PimInvoiceMainEntity();
            entity.setTurnOutStatus(request.getTurnOutStatus());
            entity.setTurnOutType(request.getTurnOutType());
            // The turn-out period is set to the current date from DateUtils, not taken from the
            // request.
            entity.setTurnOutPeriod(DateUtils.getCurDateYYYYMMDD());
            entity.setTurnOutRemark(request.getTurnOutRemark());
            entity.setUpdateTime(new Date());


            // With several ids, each invoice's turn-out amount is its own tax amount read from the
            // database; with exactly one id, the amount comes from the request. For two invoices
            // with tax amounts 13 and 6, the stored amounts are 13 and 6 whatever the request
            // says. An empty list updates nothing in this branch.
            if(1 < invoiceIds.size()) {
                PimInvoiceMainExtExample example = new PimInvoiceMainExtExample();
                example.createCriteria().andIdIn(invoiceIds);
                Arrays.asList("id", "tax_amount").forEach(r -> example.addField(r));
                List<PimInvoiceMainEntity> entities = pimInvoiceMainDaoExt.selectByExample(example);
                entities.stream().forEach(r -> {
                    // One entity object is reused: each row sets its own id and amount before its
                    // update, which works because forEach runs the rows one after another.
                    entity.setId(r.getId());
                    entity.setTurnOutAmount(r.getTaxAmount());
                    pimInvoiceMainDao.updateByPrimaryKeySelective(entity);
                });
            } else if(1 == invoiceIds.size()) {
                entity.setId(invoiceIds.get(0));
                entity.setTurnOutAmount(new BigDecimal(request.getTurnOutAmount()));
                pimInvoiceMainDao.updateByPrimaryKeySelective(entity);
            }

        }
        Long opUserId = request.getUserInfo().getSysUserId();
        String opUserName = request.getUserInfo().getSysUserName();
        String opRemark = historyRemark;
        // History is added for every requested id using an entity that holds only the id. Unlike
        // addOperateInvoiceHistory, which loads the row first, addInvoiceHistory receives no other
        // invoice data here.
        invoiceIds.forEach(r -> {
            PimInvoiceMainEntity entity = new PimInvoiceMainEntity();
            entity.setId(r);
            pimSyncCommonService.addInvoiceHistory(entity
                    , 40, 1, opUserId, opUserName, opRemark);
        });
        return response.code(ResultCode.SUCCESS.code()).message("批量更新进转出状态成功");
    }
    /**
     * 外部业务操作回调
     *
     * @param businessStatusBean
     */
    @Transactional
    public void outBusinesStatusUpdateForPayment(BusinessStatusBean businessStatusBean) {
        logger.info("outBusinesStatusUpdateForPayment 入参:{}", businessStatusBean);
        // Only the sales bill is updated, with payment status, date and bill number for the group,
        // and the invoice table is untouched. A failing remote call is logged at info level and
        // not rethrown.
        MsUpdateSalesbillItemRequest request = new MsUpdateSalesbillItemRequest();
        request.setPaymentStatus(businessStatusBean.getBusinessStatus());
        request.setPaymentDate(businessStatusBean.getBusinessDate());
        request.setSalesbillNo(businessStatusBean.getBussinessNo());
        request.setPurchaserGroupId(businessStatusBean.getGroupId());
        MsResponse msResponse;
        try {
            msResponse = salesbillClient.updateSalesbillItem(request);
            logger.info("outBusinesStatusUpdateForPayment 调用结束:{}", msResponse.getMessage());
        } catch (Exception e) {
            logger.info("outBusinesStatusUpdateForPayment 调用异常:{}", e);
        }

    }

    /**
     * int型字段修改
     * @param invoiceId
     * @param request
     * @return
     */
    @Transactional
    public MsPimInvoiceMultiResult integerFieldAlter(Long invoiceId, MsCustomFieldAlterRequest request) {
        MsPimInvoiceMultiResult result = new MsPimInvoiceMultiResult();
        result.invoiceId(invoiceId);

        //校验参数
        Integer value = null;
        try{
            // The value must parse as an int. Null or non-numeric text gives PARAM_TYPE_BIND_ERROR
            // before the user check runs.
            value = Integer.parseInt(request.getCustomFieldValue());
        }catch (Exception e){
            logger.warn("integerFieldAlter转换参数为int型异常,{}",e);
            return result.code(ResultCode.PARAM_TYPE_BIND_ERROR.getCode()).message(ResultCode.PARAM_TYPE_BIND_ERROR.getMessage());
        }

        if (request.getOperateUserId() == null) {
            return result.code(ResultCode.PARAM_IS_INVALID.getCode()).message("用户ID不能为空");
        }

        try {
            PimInvoiceMainEntity entity = new PimInvoiceMainEntity();
            Class invoiceClass = entity.getClass();
            // The parsed Integer is set reflectively, and Field.set unboxes it for an int field. A
            // field of another type or an unknown name ends in PARAM_TYPE_BIND_ERROR.
            Field field = invoiceClass.getDeclaredField(request.getCustomField());
            field.setAccessible(true);
            field.set(entity, value);  //设置赋值
            entity.setId(invoiceId);
            pimInvoiceMainDao.updateByPrimaryKeySelective(entity);
        } catch (Exception e) {
            e.printStackTrace();
            return result.code(ResultCode.PARAM_TYPE_BIND_ERROR.getCode()).message(ResultCode.PARAM_TYPE_BIND_ERROR.getMessage());
        }

        // Unlike customFieldAlter, every successful change here is recorded, under action source
        // 21.
        addOperateInvoiceHistory(invoiceId,
                21,
                1,
                request.getOperateUserId(),
                request.getOperateUserName(),
                "int型字段修改");
        return result.code(ResultCode.SUCCESS.getCode()).message("成功");
    }

    @Transactional
    public void saveBatch(List<PimInvoiceMainEntity> newEntities, String[] columns) {
        // Inserts all given entities in one DAO call, writing only the named columns; no
        // validation or history happens here.
        pimInvoiceMainDao.batchInsertSelective(newEntities, columns);
    }


}
