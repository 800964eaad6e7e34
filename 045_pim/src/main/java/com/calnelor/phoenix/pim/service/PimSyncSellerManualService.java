/*
 * Applies a seller's manually backfilled invoice message to the invoice archive inside one
 * transaction. handle validates the request and asks PimSyncCommonService for an operation type
 * based on the request source, invoice code and invoice number. It then inserts a new main row,
 * updates the existing one, or rejects the message, recording a reply code of 1 on success or 2 on
 * failure through commonDealReqReply. Both write paths also add a history row, pass red-flush data
 * to PimSyncSellerService and write invoice details when any are sent. handleReply persists a
 * status on the stored response row, and checkManualMatch pairs the archive's amounts and status
 * with the incoming ones.
 */
package com.calnelor.phoenix.pim.service;

import com.alibaba.fastjson.JSON;
import com.google.common.collect.Maps;
import com.calnelor.phoenix.generator.IDGenerator;
import com.calnelor.phoenix.match.client.model.MsTransform;
import com.calnelor.phoenix.pim.bean.PimSyncOpType;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceSyncDetail;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceSyncResponse;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceSyncSellerManualMain;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceSyncSellerManualRequest;
import com.calnelor.phoenix.pim.client.utils.PimBeanUtil;
import com.calnelor.phoenix.pim.common.enums.PimOriginEnum;
import com.calnelor.phoenix.pim.common.enums.PimVeriStatusEnum;
import com.calnelor.phoenix.pim.common.enums.TaxReformFlagEnum;
import com.calnelor.phoenix.pim.common.mapstuct.PimSyncSellerMapper;
import com.calnelor.phoenix.pim.common.util.PimCommonUtil;
import com.calnelor.phoenix.pim.repository.dao.PimInvoiceAttachImageDao;
import com.calnelor.phoenix.pim.repository.dao.PimInvoiceMainDao;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceInReqEntity;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceInRespEntity;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceMainEntity;
import com.calnelor.purchaser.common.utils.CommonUtils;
import com.calnelor.xplatframework.model.Response;
import com.calnelor.xplatmq.rabbit.RabbitmqService;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.CollectionUtils;

/**
 * 销方协同手工回填档案发票同步
 */
@Service
public class PimSyncSellerManualService extends PimSyncBaseService {

    private static final Logger logger = LoggerFactory.getLogger(PimSyncSellerManualService.class);


    /**
     * Supplies the id for a new invoice in handle; insert reuses that one id for the main row, its
     * history and its detail rows.
     */
    @Autowired
    IDGenerator idGenerator;

    @Autowired
    PimInvoiceAttachImageDao pimInvoiceAttachImageDao;

    @Autowired
    PimSyncCommonService pimSyncCommonService;

    @Autowired
    PimCommonService pimCommonService;

    @Autowired
    PimSyncValidateService pimSyncValidateService;

    @Autowired
    RabbitmqService rabbitmqService;

    @Autowired
    PimExternalService pimExternalService;

    @Autowired
    PimInvoiceMainDao pimInvoiceMainDao;

    @Autowired
    PimSyncSellerService pimSyncSellerService;

    @Autowired
    PimSyncSellerMapper pimSyncSellerMapper;



    /**
     * Entry point for one stored request. Every outcome except an unknown operation type ends in a
     * reply through commonDealReqReply, which is passed this service and isMakeUp unchanged.
     * Returns true only when the insert or update path reports success.
     */
    @Transactional
    public boolean handle(PimInvoiceInReqEntity reqEntity, MsPimInvoiceSyncSellerManualRequest sellerManualRequest,boolean isMakeUp) {

        logger.info("处理销方协同手工回填档发票同步逻辑开始，inReqId[{}],msgId[{}]",
                reqEntity.getId(), sellerManualRequest.getMsgId());

        //校验
        Response validateResponse = pimSyncValidateService.validateSellerManual(sellerManualRequest);
        // A failed validation stops before any lookup or write and replies with code 2, appending
        // the validation message to the reply text.
        if (Response.Fail.equals(validateResponse.getCode())) {
            logger.error("处理销方协同手工回填档发票同步逻辑--MQ消息校验失败！！！ msgId[{}],inReqId[{}]，failMsg[{}]",
                    sellerManualRequest.getMsgId(), reqEntity.getId(), validateResponse.getMessage());

            pimSyncCommonService.commonDealReqReply(2,
                    "消息校验失败:" + validateResponse.getMessage(), reqEntity, this,isMakeUp);
            return false;
        }

        int reqFrom = reqEntity.getReqFrom();
        String invoiceCode = reqEntity.getInvoiceCode();
        String invoiceNo = reqEntity.getInvoiceNo();

        //消息操作类型
        PimSyncOpType syncOpType = pimSyncCommonService.getSyncOpType(reqFrom, invoiceCode, invoiceNo);

        // Type 4 rejects the message with the multiple-main-records reply and writes nothing.
        // Types 2 and 3 both take the update path against the record found by the lookup, and type
        // 1 inserts.
        if (syncOpType.getOpType() == 4) {
            pimSyncCommonService.commonDealReqReply(2,
                    "发票主表存在多条记录!!!", reqEntity, this,isMakeUp);
            return false;
        } else if (syncOpType.getOpType() == 3
                || syncOpType.getOpType() == 2) {
            //更新销方协同手工回填信息
            if (updateInvoiceInfo(sellerManualRequest,syncOpType)) {
                //处理业务成功回复
                pimSyncCommonService.commonDealReqReply(1,
                        "销方协同手工回填信息更新成功",reqEntity, this,isMakeUp);

                return true;
            } else {
                //处理业务失败回复
                pimSyncCommonService.commonDealReqReply(2,
                        "销方协同手工回填信息更新失败", reqEntity, this,isMakeUp);
                return false;
            }

        } else if (syncOpType.getOpType() == 1) {
            // The new id must be set here because insertInvoiceInfo reads it back from syncOpType
            // for the main row, the request's main object and the detail rows.
            syncOpType.setOpInvoiceId(idGenerator.nextId());
            //新增销方协同手工回填信息
            if (insertInvoiceInfo(sellerManualRequest,syncOpType)) {
                //处理业务成功回复
                pimSyncCommonService.commonDealReqReply(1,
                        "销方协同手工回填信息新增成功",reqEntity, this,isMakeUp);

                return true;
            } else {
                //处理业务失败回复
                pimSyncCommonService.commonDealReqReply(2,
                        "销方协同手工回填信息新增失败", reqEntity, this,isMakeUp);

                return false;
            }
        } else {
            // Any other type is only logged, so no reply is recorded and no data is written.
            logger.info("处理销方协同手工回填档发票同步逻辑--未知权限，inReqId[{}],msgId[{}],opType[{}]",
                    reqEntity.getId(), sellerManualRequest.getMsgId(),syncOpType.getOpType());
            return false;
        }
    }


    /**
     * Sets respStatus to 1 and persists it, returning true only when the update touched at least
     * one row. If anything throws, the status is set to 2 and written again; an exception from
     * that second write propagates to the caller.
     */
    @Override
    public boolean handleReply(PimInvoiceInRespEntity respEntity, String replyJson ,boolean isMakeUp) {

        logger.info("处理销方协同手工回填档发票同步逻辑--回复MQ消息：{}", replyJson);

        try {
            respEntity.setRespStatus(1);

            int affectRows = pimSyncCommonService.updateRespEntity(respEntity);

            if (affectRows > 0) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            logger.error("处理销方协同手工回填档发票同步逻辑--回复MQ消息异常！！！", e);
            respEntity.setRespStatus(2);
            pimSyncCommonService.updateRespEntity(respEntity);
            return false;
        }
    }



    /**
     * Serializes the response with fastjson and logs it.
     */
    @Override
    public void sendReplyMsg(MsPimInvoiceSyncResponse syncResponse) {

        String replyJsonStr = JSON.toJSONString(syncResponse);
        logger.info("处理销方协同手工回填档发票同步逻辑--回复MQ消息：{}", replyJsonStr);

    }


    /**
     * 新增销方协同手工回填信息
     */
    private boolean insertInvoiceInfo(MsPimInvoiceSyncSellerManualRequest sellerManualRequest, PimSyncOpType syncOpType) {

        // Id assigned in handle; it is also written onto the incoming main object.
        Long invoiceId = syncOpType.getOpInvoiceId();   //发票id

        MsPimInvoiceSyncSellerManualMain sellerManualMain = sellerManualRequest.getInvoiceMain();
        sellerManualMain.setId(invoiceId);

        PimInvoiceMainEntity invoiceEntity = new PimInvoiceMainEntity();
        invoiceEntity.setId(invoiceId);
        invoiceEntity.setInvoiceCode(sellerManualMain.getInvoiceCode());
        invoiceEntity.setInvoiceNo(sellerManualMain.getInvoiceNo());

        // Creator and, further down, updater are both the seller user named in the message.
        invoiceEntity.setCreateUserId(sellerManualMain.getSellerUserId());
        invoiceEntity.setCreateUserName(sellerManualMain.getSellerUserName());


        //拷贝主表基础对象中不为空的字段信息
        try {

            // Copies fields chosen by two PimCommonUtil field lists from the message main object.
            // A BeansException from either copy abandons the insert before anything is written and
            // returns false.
            PimBeanUtil.copyProperties(sellerManualMain, invoiceEntity,PimCommonUtil.SYNC_SELLER_MANUAL_FIELDS_MAIN);

            PimBeanUtil.copyProperties(sellerManualMain, invoiceEntity,PimCommonUtil.SYNC_COMM_FIELDS_MAIN);

            //发票来源和销方系统来源设置为 消息头定义不是固定值！！！
            invoiceEntity.setInvoiceOrig(sellerManualRequest.getReqFrom());
            // Invoice origin and seller origin come from the request's reqFrom and are set after
            // the copies, so these values replace anything the copies wrote.
            invoiceEntity.setSellerOrigin(sellerManualRequest.getReqFrom());

        } catch (BeansException e) {
            logger.error("处理销方协同手工回填档发票同步逻辑拷贝信息异常！", e);
            return false;
        }

        logger.info("处理销方协同手工回填档发票同步逻辑拷贝信息执行完毕");
        // Set after the copies, so the PILOT tax reform flag overrides any value they wrote.
        invoiceEntity.setTaxReformFlag(TaxReformFlagEnum.PILOT.code());

        // Red status and status are taken as received; unlike the update path, insert derives
        // nothing from an existing record.
        invoiceEntity.setRedStatus(sellerManualMain.getRedStatus());
        invoiceEntity.setStatus(sellerManualMain.getStatus());

        // Updater fields mirror the creator. Red-flush data is then mapped and handed to
        // PimSyncSellerService on every insert, whatever the amount.
        invoiceEntity.setUpdateUserId(sellerManualMain.getSellerUserId());
        invoiceEntity.setUpdateUserName(sellerManualMain.getSellerUserName());


        // 处理发票的红冲信息
        pimSyncSellerService.dealRedInfo(pimSyncSellerMapper.sellerManualToRedBean(sellerManualMain));

        logger.info("处理销方协同手工回填档发票同步逻辑--计算逻辑信息执行完毕");


        // compareTo returns 1 when zero is greater than the total. For example, "-118.00" sets
        // colour 2, while "0" or "118.00" leaves the colour unset. A non-numeric string makes new
        // BigDecimal throw NumberFormatException, which this class does not catch.
        String amountWithTax = sellerManualMain.getAmountWithTax();//价税合计
        if (!CommonUtils.isEmpty(amountWithTax)) {
            if (BigDecimal.ZERO.compareTo(new BigDecimal(amountWithTax)) == 1) {
                //价税合计小于0 负数
                invoiceEntity.setInvoiceColor(2);
            }
        }


        // Verification status is set only when the message reports a successful verification; any
        // other value leaves the field unset on the new row.
        if (PimVeriStatusEnum.SUCCESS_VERIFY.code().equals(sellerManualMain.getVeriStatus())) {
            // 认证信息   认证成功
            invoiceEntity.setVeriStatus(PimVeriStatusEnum.SUCCESS_VERIFY.code());
        }

        //解析自定义字段
        pimCommonService.analysisIssueMessage(invoiceEntity);
        logger.info("处理销方协同手工回填档发票同步逻辑--自定义字段:{}",invoiceEntity.getExt5());

        // The main row is written before its history and details. The history entry uses op code 0
        // and the seller user, while the update path uses 1.
        pimInvoiceMainDao.insertSelective(invoiceEntity);

        //新增历史记录
        pimSyncCommonService.addInvoiceHistory(invoiceEntity, PimOriginEnum.SELLER_MANUAL.code(),
                0, invoiceEntity.getUpdateUserId(),
                invoiceEntity.getUpdateUserName(), "销方协同手工回填同步新增");

        //新增发票明细信息
        List<MsPimInvoiceSyncDetail> detailList = sellerManualRequest.getInvoiceDetails();
        // Details are written only when the list is non-empty, under the new invoice id and the
        // message's code and number. A BeansException here returns false after the main row and
        // history were already written. A normal return does not make Spring's @Transactional on
        // handle roll those writes back.
        if (!CollectionUtils.isEmpty(detailList)) {

            //拷贝发票明细信息
            try {
                pimSyncCommonService.insertInvoiceItems(detailList, invoiceId,
                        sellerManualMain.getInvoiceCode(),sellerManualMain.getInvoiceNo());

            } catch (BeansException e) {
                logger.error("处理销方协同手工回填档发票同步逻辑--拷贝发票明细信息异常！", e);
                return false;
            }
        }

        return true;
    }


    /**
     * 更新发票档案信息
     */
    private boolean updateInvoiceInfo(MsPimInvoiceSyncSellerManualRequest sellerManualRequest,PimSyncOpType syncOpType) {

        // Builds a fresh entity holding only the fields to change. syncOpType carries the existing
        // row (getInvoiceEntity) and its id (getOpInvoiceId) from the lookup in handle.
        MsPimInvoiceSyncSellerManualMain sellerManualMain = sellerManualRequest.getInvoiceMain();

        PimInvoiceMainEntity invoiceEntity = new PimInvoiceMainEntity();

        //拷贝主表基础对象中不为空的字段信息
        if (!pimSyncCommonService.commonCopyProperties(sellerManualRequest.getReqFrom(), sellerManualMain, invoiceEntity, syncOpType)) {
            // A failed common copy aborts the update before any write.
            return false;
        }


        //获取红冲状态
        Integer redStatus = pimSyncCommonService.getRedStatusForUpdate(sellerManualMain.getRedStatus(),
                syncOpType.getInvoiceEntity());
        logger.info("处理销方协同手工回填档发票同步逻辑获取红冲状态执行完毕，redStatus[{}]", redStatus);

        //获取发票状态
        Integer status = pimSyncCommonService.getStatusForUpdate(sellerManualMain.getStatus(),
                redStatus,PimOriginEnum.SELLER_MANUAL.code(),syncOpType.getInvoiceEntity());
        logger.info("处理销方协同手工回填档发票同步逻辑获取发票状态执行完毕，status[{}]", status);


        // Status is derived after red status because getStatusForUpdate takes the computed
        // redStatus as input, together with the seller-manual origin code and the existing record.
        // Neither value is copied straight from the message.
        invoiceEntity.setRedStatus(redStatus);
        invoiceEntity.setStatus(status);

        invoiceEntity.setUpdateUserId(sellerManualMain.getSellerUserId());
        invoiceEntity.setUpdateUserName(sellerManualMain.getSellerUserName());


        // Verification is raised to success only when the stored record is still DEFAULT and the
        // message reports success. A stored non-default status is left untouched here.
        if (PimVeriStatusEnum.DEFAULT.code().equals(syncOpType.getInvoiceEntity().getVeriStatus()) &&
                PimVeriStatusEnum.SUCCESS_VERIFY.code().equals(sellerManualMain.getVeriStatus())) {
            // 认证信息   认证成功
            invoiceEntity.setVeriStatus(PimVeriStatusEnum.SUCCESS_VERIFY.code());
        }

        // Same sign test as on insert, but here red-flush data reaches PimSyncSellerService only
        // when a total is present; an empty total skips it.
        String amountWithTax = sellerManualMain.getAmountWithTax();
        if (!CommonUtils.isEmpty(amountWithTax)) {
            if (BigDecimal.ZERO.compareTo(new BigDecimal(amountWithTax)) == 1) {
                //价税合计小于0 负数
                invoiceEntity.setInvoiceColor(2);
            }

            // 处理发票的红冲信息
            pimSyncSellerService.dealRedInfo(pimSyncSellerMapper.sellerManualToRedBean(sellerManualMain));
        }

        // The id is set before checkCover and analysisIssueMessage receive the entity, and before
        // the selective update that keys on it.
        invoiceEntity.setId(syncOpType.getOpInvoiceId());
        pimSyncSellerService.checkCover(invoiceEntity);             //  档案同步 数据覆盖问题
        pimCommonService.analysisIssueMessage(invoiceEntity);       //解析杂项

        // Updated by primary key, then recorded in history with op code 1 and the seller user.
        pimInvoiceMainDao.updateByPrimaryKeySelective(invoiceEntity);

        //新增历史记录
        pimSyncCommonService.addInvoiceHistory(invoiceEntity, PimOriginEnum.SELLER_MANUAL.code(),
                1, invoiceEntity.getUpdateUserId(),
                invoiceEntity.getUpdateUserName(), "销方协同手工回填同步更新");

        logger.info("处理销方协同手工回填档发票同步逻辑--更新发票信息执行完毕");

        //拷贝发票明细信息
        List<MsPimInvoiceSyncDetail> detailList = sellerManualRequest.getInvoiceDetails();
        // Details go to updateInvoiceItems only when the message carries some. Nothing is caught
        // here, so any exception from that call propagates out of handle.
        if (!CollectionUtils.isEmpty(detailList)) {
            pimSyncCommonService.updateInvoiceItems(detailList, syncOpType.getOpInvoiceId(),sellerManualMain.getInvoiceCode(),sellerManualMain.getInvoiceNo());
        }

        return true;
    }




    /**
     * 对接匹配：组装档案信息与销方协同手工回填信息
     */
    public Map<String, Object> checkManualMatch(PimInvoiceMainEntity invoiceEntity, MsPimInvoiceSyncSellerManualMain manualMain) {
        // Returns a map with the keys flag, salesbillNo and matchTransform. flag is always the
        // empty string, and salesbillNo is the message's bussinessNo, or empty when manualMain is
        // null.
        Map<String, Object> resultMap = Maps.newHashMap();

        MsTransform matchTransform = new MsTransform();
        String salesbillNo = "";
        String flag = "";

        // 档案信息
        if (null != invoiceEntity) {
            // The archive side fills the origin fields as strings from the stored amounts and
            // status; a null entity leaves them unset.
            matchTransform.setInvoiceId(invoiceEntity.getId());
            matchTransform.setOriginAmountWithoutTax(invoiceEntity.getAmountWithoutTax().toString());
            matchTransform.setOriginAmountWithTax(invoiceEntity.getAmountWithTax().toString());
            matchTransform.setOriginTaxAmount(invoiceEntity.getTaxAmount().toString());
            matchTransform.setOriginStatus(invoiceEntity.getStatus().toString());
        }

        // 销方协同手工回填
        if (null != manualMain) {
            // The message side fills the plain fields. Its amounts are already strings, and only
            // status needs conversion.
            matchTransform.setAmountWithoutTax(manualMain.getAmountWithoutTax());
            matchTransform.setAmountWithTax(manualMain.getAmountWithTax());
            matchTransform.setTaxAmount(manualMain.getTaxAmount());
            matchTransform.setStatus(manualMain.getStatus().toString());

            salesbillNo = manualMain.getBussinessNo();
        }

        resultMap.put("flag", flag);
        resultMap.put("salesbillNo", salesbillNo);
        resultMap.put("matchTransform", matchTransform);
        return resultMap;
    }


}
