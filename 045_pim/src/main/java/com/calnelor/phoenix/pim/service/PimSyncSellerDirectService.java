/*
 * Processes one seller-direct invoice sync request. handle validates the message, then asks the
 * common sync service which operation applies for the request source, invoice code and number. It
 * then updates the stored invoice main row and items, or inserts new ones under a generated id,
 * and records a success (1) or failure (2) reply against the request entity. The insert or update,
 * its history record and the item writes run inside handle's Spring transaction. handleReply
 * stores the reply status, sendReplyMsg only logs, and checkDirectMatch pairs stored and incoming
 * amounts for matching.
 */
package com.calnelor.phoenix.pim.service;

import com.alibaba.fastjson.JSON;
import com.google.common.collect.Maps;
import com.calnelor.phoenix.generator.IDGenerator;
import com.calnelor.phoenix.match.client.model.MsTransform;
import com.calnelor.phoenix.pim.bean.PimSyncOpType;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceSyncDetail;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceSyncResponse;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceSyncSellerDirectMain;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceSyncSellerDirectRequest;
import com.calnelor.phoenix.pim.client.utils.PimBeanUtil;
import com.calnelor.phoenix.pim.common.enums.PimOriginEnum;
import com.calnelor.phoenix.pim.common.enums.TaxReformFlagEnum;
import com.calnelor.phoenix.pim.common.mapstuct.PimSyncSellerMapper;
import com.calnelor.phoenix.pim.common.util.PimCommonUtil;
import com.calnelor.phoenix.pim.repository.dao.PimInvoiceAttachImageDao;
import com.calnelor.phoenix.pim.repository.dao.PimInvoiceMainDao;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceInReqEntity;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceInRespEntity;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceMainEntity;
import com.calnelor.xplatframework.model.Response;
import com.calnelor.xplatmq.rabbit.RabbitmqService;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.CollectionUtils;

/**
 * Spring singleton extending PimSyncBaseService; every reply path in handle passes this instance
 * to commonDealReqReply along with the request entity and the make-up flag.
 */
@Service
public class PimSyncSellerDirectService extends PimSyncBaseService {

    private static final Logger logger = LoggerFactory.getLogger(PimSyncSellerDirectService.class);

    /**
     * Supplies the primary key for a new invoice main row; used only on the insert path (opType
     * 1), where handle stores it on syncOpType before insertInvoiceInfo runs.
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
     * Returns true only when the update or insert helper reports success; every other path returns
     * false, and all of them except the unknown-opType branch record a reply with
     * commonDealReqReply.
     */
    @Transactional
    public boolean handle(PimInvoiceInReqEntity reqEntity,
                          MsPimInvoiceSyncSellerDirectRequest sellerDirectRequest,
                          boolean isMakeUp) {
        logger.info("处理销方协同直连档发票同步逻辑--开始，inReqId[{}],msgId[{}]",
                reqEntity.getId(), sellerDirectRequest.getMsgId());
        // 1.消息校验
        Response validateResponse = pimSyncValidateService.validateSellerDirect(sellerDirectRequest);
        // A failed validation stops processing before any invoice lookup or write and records
        // reply code 2 with the validator's message appended.
        if (Response.Fail.equals(validateResponse.getCode())) {
            logger.error("处理销方协同直连档发票同步逻辑--MQ消息校验失败！！！ msgId[{}],inReqId[{}]，failMsg[{}]",
                    sellerDirectRequest.getMsgId(), reqEntity.getId(), validateResponse.getMessage());
            pimSyncCommonService.commonDealReqReply(2, "消息校验失败:" + validateResponse.getMessage(),
                    reqEntity,this, isMakeUp);
            return false;
        }
        // 3.判断权限：是否存在，是否本人操作，是否历史数据
        int reqFrom = reqEntity.getReqFrom();
        String invoiceCode = reqEntity.getInvoiceCode();
        String invoiceNo = reqEntity.getInvoiceNo();
        // The operation type comes from the request source plus invoice code and number: 4 means
        // the main table holds several rows for that pair, 2 or 3 lead to an update, and 1 leads
        // to an insert.
        PimSyncOpType syncOpType = pimSyncCommonService.getSyncOpType(reqFrom, invoiceCode, invoiceNo);
        // 3.1 发票存在多条重复数据，则不处理
        if (syncOpType.getOpType() == 4) {
            pimSyncCommonService.commonDealReqReply(2, "发票主表存在多条记录!!!",
                    reqEntity, this, isMakeUp);
            return false;
        }
        // Both update types share one path; it targets the existing row whose id getSyncOpType put
        // in syncOpType, whereas opType 1 gets a fresh id from idGenerator first.
        if (syncOpType.getOpType() == 3 || syncOpType.getOpType() == 2) {
            // 4.更新发票
            if (updateInvoiceInfo(reqEntity, sellerDirectRequest, syncOpType)) {
                pimSyncCommonService.commonDealReqReply(1, "销方协同直连信息更新成功",
                        reqEntity, this, isMakeUp);
                return true;
            } else {
                // 记录错误信息
                pimSyncCommonService.commonDealReqReply(2, "销方协同直连信息更新失败",
                        reqEntity, this, isMakeUp);
                return false;
            }
        }
        else if(syncOpType.getOpType() == 1) {
            // 3.4 操作发票表
            syncOpType.setOpInvoiceId(idGenerator.nextId());
            // 5.新增发票
            if (insertInvoiceInfo(sellerDirectRequest, syncOpType)) {
                pimSyncCommonService.commonDealReqReply(1, "销方协同直连信息新增成功",
                        reqEntity, this, isMakeUp);
                return true;
            } else {
                // 记录错误信息
                pimSyncCommonService.commonDealReqReply(2, "销方协同直连信息新增失败",
                        reqEntity, this, isMakeUp);
                return false;
            }
        } else {
            // Any other operation type is only logged at info level and returns false; no reply
            // record is written for the request in this branch.
            logger.info("处理销方协同直连档发票同步逻辑--未知权限，inReqId[{}],msgId[{}],opType[{}]",
                    reqEntity.getId(), sellerDirectRequest.getMsgId(), syncOpType.getOpType());
            return false;
        }
    }

    /**
     * Marks the response entity as replied (status 1) and reports success only when
     * updateRespEntity returns a positive value; zero or less returns false while the in-memory
     * entity keeps status 1.
     */
    @Override
    public boolean handleReply(PimInvoiceInRespEntity respEntity, String replyJson, boolean isMakeUp) {
        logger.info("处理销方协同直连档发票同步逻辑--回复MQ消息：{}", replyJson);
        try {
            respEntity.setRespStatus(1);
            int id = pimSyncCommonService.updateRespEntity(respEntity);
            if (id <= 0) {
                return false;
            }
            return true;
        } catch (Exception e) {
            logger.error("处理销方协同直连档发票同步逻辑--回复MQ消息异常！！！", e);
            // On an exception the status is switched to 2 and saved again; this second update is
            // outside the try, so an exception from it leaves the method.
            respEntity.setRespStatus(2);
            pimSyncCommonService.updateRespEntity(respEntity);
        }
        return false;
    }

    /**
     * Serializes the response with fastjson and logs it; nothing is published to a queue in this
     * method.
     */
    @Override
    public void sendReplyMsg(MsPimInvoiceSyncResponse syncResponse) {
        String replyJsonStr = JSON.toJSONString(syncResponse);
        logger.info("处理销方协同直连档发票同步逻辑--回复MQ消息：{}", replyJsonStr);
    }

    /**
     * 新增发票主表、发票明细表
     * @param sellerDirectRequest
     * @param syncOpType
     * @return
     */
    private boolean insertInvoiceInfo(MsPimInvoiceSyncSellerDirectRequest sellerDirectRequest,
                                      PimSyncOpType syncOpType) {
        // Precondition: handle has already set opInvoiceId from idGenerator, so this id is the new
        // row's key.
        Long invoiceId = syncOpType.getOpInvoiceId();
        MsPimInvoiceSyncSellerDirectMain sellerDirectMain = sellerDirectRequest.getInvoiceMain();
        // Writes the new id back onto the incoming main object, so the red-info bean mapped from
        // it later carries the same id.
        sellerDirectMain.setId(invoiceId);
        // 1.组装新的发票主表数据
        PimInvoiceMainEntity invoiceEntity = new PimInvoiceMainEntity();
        invoiceEntity.setId(invoiceId);
        invoiceEntity.setInvoiceCode(sellerDirectMain.getInvoiceCode());
        invoiceEntity.setInvoiceNo(sellerDirectMain.getInvoiceNo());
        invoiceEntity.setCreateUserId(sellerDirectMain.getSellerUserId());
        invoiceEntity.setCreateUserName(sellerDirectMain.getSellerUserName());
        // 发票主表通用字段拷贝
        try {
            // The two field lists are copied one after the other, so a field in both lists ends
            // with the value of the second copy; a BeansException returns false before anything is
            // written.
            PimBeanUtil.copyProperties(sellerDirectMain, invoiceEntity,
                    PimCommonUtil.SYNC_SELLER_DIRECT_FIELDS_MAIN);
            // 拷贝公共信息至发票主表
            PimBeanUtil.copyProperties(sellerDirectMain, invoiceEntity,
                    PimCommonUtil.SYNC_COMM_FIELDS_MAIN);
            // 发票来源为请求来源
            invoiceEntity.setInvoiceOrig(sellerDirectRequest.getReqFrom());
            // Both origin fields are set after the copies, so the request source overrides any
            // value copied from the message.
            invoiceEntity.setSellerOrigin(sellerDirectRequest.getReqFrom());
        } catch (BeansException e) {
            logger.error("处理销方协同直连档发票同步逻辑--拷贝信息异常！", e);
            return false;
        }
        // 税改标识位
        invoiceEntity.setTaxReformFlag(TaxReformFlagEnum.PILOT.code());
        // 设置发票默认状态、红冲状态
        invoiceEntity.setRedStatus(sellerDirectMain.getRedStatus());
        // On insert, status and red status are taken from the message as they are, unlike the
        // update path, which derives them from the stored row.
        invoiceEntity.setStatus(sellerDirectMain.getStatus());
        invoiceEntity.setUpdateUserId(sellerDirectMain.getSellerUserId());
        invoiceEntity.setUpdateUserName(sellerDirectMain.getSellerUserName());
        // 获取红票信息
        pimSyncSellerService.dealRedInfo(pimSyncSellerMapper.sellerDirectToRedBean(sellerDirectMain));
        // 判断是否是红票，设置发票颜色
        String amountWithTax = sellerDirectMain.getAmountWithTax();
        // compareTo returns 1 only when zero is greater, i.e. the amount is negative: "-100.00"
        // sets color 2, while "0" or "100" leaves the color unset; dealRedInfo above runs whatever
        // the amount is.
        if (StringUtils.isNotEmpty(amountWithTax)
                && BigDecimal.ZERO.compareTo(new BigDecimal(amountWithTax)) == 1) {
            invoiceEntity.setInvoiceColor(2);
        }
        pimCommonService.analysisIssueMessage(invoiceEntity);
        // 添加发票信息
        pimInvoiceMainDao.insertSelective(invoiceEntity);
        // 添加发票主表操作记录
        pimSyncCommonService.addInvoiceHistory(invoiceEntity, PimOriginEnum.SELLER_DIRECT.code(),
                0,
                invoiceEntity.getUpdateUserId(),
                invoiceEntity.getUpdateUserName(),
                "销方协同直连同步新增");

        // 3.组装发票明细信息
        List<MsPimInvoiceSyncDetail> detailList = sellerDirectRequest.getInvoiceDetails();
        // A null or empty detail list skips item insertion and still returns true; when items fail
        // to copy, the main row and its history record have already been written.
        if (! CollectionUtils.isEmpty(detailList)) {
            try {
                pimSyncCommonService.insertInvoiceItems(detailList, invoiceId,
                        sellerDirectMain.getInvoiceCode(), sellerDirectMain.getInvoiceNo());
            } catch (BeansException e) {
                logger.error("处理销方协同直连档发票同步逻辑--拷贝发票明细信息异常！", e);
                return false;
            }
        }
        return true;
    }

    /**
     * 更新发票主表、发票明细表
     * @param reqEntity
     * @param sellerDirectRequest
     * @param syncOpType
     * @return
     */
    private boolean updateInvoiceInfo(PimInvoiceInReqEntity reqEntity,
                                      MsPimInvoiceSyncSellerDirectRequest sellerDirectRequest,
                                      PimSyncOpType syncOpType) {
        // 1.组装新的发票主表数据
        MsPimInvoiceSyncSellerDirectMain sellerDirectMain = sellerDirectRequest.getInvoiceMain();
        // Starts from an empty entity, so only the fields filled below and by commonCopyProperties
        // are passed to the update.
        PimInvoiceMainEntity invoiceEntity = new PimInvoiceMainEntity();
        // 编码、号码+开票方，数据信息拷贝
        if (! pimSyncCommonService.commonCopyProperties(sellerDirectRequest.getReqFrom(),
                sellerDirectMain, invoiceEntity, syncOpType)) {
            // A failed copy returns false before any red status, status or database write is
            // computed.
            return false;
        }
        logger.info("处理销方协同直连档发票同步逻辑--拷贝信息执行完毕");
        // 3.获取待更新红冲状态
        Integer redStatus = pimSyncCommonService.getRedStatusForUpdate(sellerDirectMain.getRedStatus(),
                syncOpType.getInvoiceEntity());
        logger.info("处理销方协同直连档发票同步逻辑--获取红冲状态执行完毕，redStatus[{}]", redStatus);
        // 4.获取待更新发票状态
        Integer status = pimSyncCommonService.getStatusForUpdate(sellerDirectMain.getStatus(), redStatus,
                PimOriginEnum.SELLER_DIRECT.code(), syncOpType.getInvoiceEntity());
        logger.info("处理销方协同直连档发票同步逻辑--获取发票状态执行完毕，status[{}]", status);
        // The red status is resolved first because getStatusForUpdate takes it as input together
        // with the stored row from syncOpType.
        invoiceEntity.setRedStatus(redStatus);
        invoiceEntity.setStatus(status);
        invoiceEntity.setUpdateUserId(sellerDirectMain.getSellerUserId());
        invoiceEntity.setUpdateUserName(sellerDirectMain.getSellerUserName());
        // 更新计算逻辑信息
        logger.info("处理销方协同直连档发票同步逻辑--计算逻辑信息执行完毕");
        String amountWithTax = sellerDirectMain.getAmountWithTax();
        // On update, red info is processed only when the message carries an amount with tax; a
        // negative amount also sets color 2, as on insert.
        if (StringUtils.isNotEmpty(amountWithTax)) {
            // 判断是否是红票，设置发票颜色
            if (BigDecimal.ZERO.compareTo(new BigDecimal(amountWithTax)) == 1) {
                invoiceEntity.setInvoiceColor(2);
            }
            pimSyncSellerService.dealRedInfo(pimSyncSellerMapper.sellerDirectToRedBean(sellerDirectMain));
        }
        logger.info("处理销方协同直连档发票同步逻辑--自定义字段:{}", invoiceEntity.getExt5());
        // The key is set after the copy, so the row updated is always the existing one found by
        // getSyncOpType.
        invoiceEntity.setId(syncOpType.getOpInvoiceId());
        // checkCover runs on the assembled entity before analysisIssueMessage and the selective
        // update by primary key.
        pimSyncSellerService.checkCover(invoiceEntity);
        pimCommonService.analysisIssueMessage(invoiceEntity);
        pimInvoiceMainDao.updateByPrimaryKeySelective(invoiceEntity);
        // 添加发票主表操作记录
        pimSyncCommonService.addInvoiceHistory(invoiceEntity, PimOriginEnum.SELLER_DIRECT.code(),
                1,
                invoiceEntity.getUpdateUserId(),
                invoiceEntity.getUpdateUserName(),
                "销方协同直连同步更新");
        logger.info("处理销方协同直连档发票同步逻辑--更新发票信息执行完毕");
        // 4.组装发票明细信息
        List<MsPimInvoiceSyncDetail> detailList = sellerDirectRequest.getInvoiceDetails();
        if (! CollectionUtils.isEmpty(detailList)) {
            // Items are updated against the existing invoice id; a null or empty list leaves
            // stored items as they are.
            pimSyncCommonService.updateInvoiceItems(detailList, syncOpType.getOpInvoiceId(),
                    sellerDirectMain.getInvoiceCode(), sellerDirectMain.getInvoiceNo());
            logger.info("处理销方协同直连档发票同步逻辑--更新发票明细信息执行完毕");
        }
        return true;
    }

    /**
     * Returns a map with keys flag, salesbillNo and matchTransform; flag stays an empty string in
     * this code, and salesbillNo is empty unless directMain is given.
     */
    public Map<String, Object> checkDirectMatch(PimInvoiceMainEntity invoiceEntity, MsPimInvoiceSyncSellerDirectMain directMain) {
        Map<String, Object> resultMap = Maps.newHashMap();

        MsTransform matchTransform = new MsTransform();

        String salesbillNo = "";
        String flag = "";

        // When a stored entity is passed, its id is copied and its three amounts and status are
        // turned into strings with toString, so each of them must be non-null.
        if(null != invoiceEntity) {
            matchTransform.setInvoiceId(invoiceEntity.getId());
            matchTransform.setOriginAmountWithoutTax(invoiceEntity.getAmountWithoutTax().toString());
            matchTransform.setOriginAmountWithTax(invoiceEntity.getAmountWithTax().toString());
            matchTransform.setOriginTaxAmount(invoiceEntity.getTaxAmount().toString());
            matchTransform.setOriginStatus(invoiceEntity.getStatus().toString());
        }

        // Incoming amounts are copied as the message's strings; the incoming status must be
        // non-null for toString, and the business number becomes salesbillNo.
        if(null != directMain) {
            matchTransform.setAmountWithoutTax(directMain.getAmountWithoutTax());
            matchTransform.setAmountWithTax(directMain.getAmountWithTax());
            matchTransform.setTaxAmount(directMain.getTaxAmount());
            matchTransform.setStatus(directMain.getStatus().toString());
            salesbillNo = directMain.getBussinessNo();
        }

        resultMap.put("flag", flag);
        resultMap.put("salesbillNo", salesbillNo);
        resultMap.put("matchTransform", matchTransform);

        return resultMap;
    }
}
