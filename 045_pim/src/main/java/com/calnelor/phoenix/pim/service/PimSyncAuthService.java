package com.calnelor.phoenix.pim.service;

import com.alibaba.fastjson.JSON;
import com.calnelor.phoenix.generator.IDGenerator;
import com.calnelor.phoenix.pim.bean.PimSyncOpType;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceSyncAuthMain;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceSyncAuthRequest;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceSyncResponse;
import com.calnelor.phoenix.pim.client.utils.PimBeanUtil;
import com.calnelor.phoenix.pim.common.enums.PimOriginEnum;
import com.calnelor.phoenix.pim.common.enums.TaxReformFlagEnum;
import com.calnelor.phoenix.pim.common.util.PimCommonUtil;
import com.calnelor.phoenix.pim.repository.dao.PimInvoiceMainDao;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceInReqEntity;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceInRespEntity;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceMainEntity;
import com.calnelor.xplatframework.model.Response;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 处理国税底账（认证）档发票同步的service
 */
@Service
public class PimSyncAuthService extends PimSyncBaseService {

    private static final Logger logger = LoggerFactory.getLogger(PimSyncAuthService.class);

    @Autowired
    IDGenerator idGenerator;

    @Autowired
    PimSyncCommonService pimSyncCommonService;

    @Autowired
    PimSyncValidateService pimSyncValidateService;

    @Autowired
    PimInvoiceMainDao pimInvoiceMainDao;

    @Autowired
    PimCommonService pimCommonService;

    //国税底账档案发票同步
    @Transactional
    public boolean handle(PimInvoiceInReqEntity reqEntity, MsPimInvoiceSyncAuthRequest authRequest, boolean isMakeUp) {
        logger.info("处理国税底账档发票同步逻辑--开始，inReqId[{}],msgId[{}]", reqEntity.getId(), authRequest.getMsgId());
        Response validateResponse = pimSyncValidateService.validateAuth(authRequest);
        if (Response.Fail.equals(validateResponse.getCode())) {
            pimSyncCommonService.commonDealReqReply(2, "消息校验失败:" + validateResponse.getMessage(), reqEntity, this, isMakeUp);
            return false;
        }
        PimSyncOpType syncOpType = pimSyncCommonService.getSyncOpType(reqEntity.getReqFrom(),
                reqEntity.getInvoiceCode(), reqEntity.getInvoiceNo());
        boolean ok;
        String remark;
        if (syncOpType.getOpType() == 4) {
            pimSyncCommonService.commonDealReqReply(2, "发票主表存在多条记录", reqEntity, this, isMakeUp);
            return false;
        } else if (syncOpType.getOpType() == 3 || syncOpType.getOpType() == 2) {
            ok = saveInvoiceInfo(authRequest, syncOpType, false);
            remark = ok ? "国税底账信息更新成功" : "国税底账信息更新失败";
        } else if (syncOpType.getOpType() == 1) {
            syncOpType.setOpInvoiceId(idGenerator.nextId());
            ok = saveInvoiceInfo(authRequest, syncOpType, true);
            remark = ok ? "国税底账信息新增成功" : "国税底账信息新增失败";
        } else {
            logger.info("处理国税底账档发票同步逻辑--未知权限，inReqId[{}],opType[{}]", reqEntity.getId(), syncOpType.getOpType());
            return false;
        }
        pimSyncCommonService.commonDealReqReply(ok ? 1 : 2, remark, reqEntity, this, isMakeUp);
        return ok;
    }

    /**
     * 新增或更新发票主表的底账信息
     */
    private boolean saveInvoiceInfo(MsPimInvoiceSyncAuthRequest authRequest, PimSyncOpType syncOpType, boolean isNew) {
        MsPimInvoiceSyncAuthMain authMain = authRequest.getInvoiceMain();
        PimInvoiceMainEntity invoiceEntity = new PimInvoiceMainEntity();
        try {
            if (isNew) {
                PimBeanUtil.copyProperties(authMain, invoiceEntity, PimCommonUtil.SYNC_AUTH_FIELDS_MAIN);
                PimBeanUtil.copyProperties(authMain, invoiceEntity, PimCommonUtil.SYNC_COMM_FIELDS_MAIN);
                invoiceEntity.setInvoiceOrig(authRequest.getReqFrom());
                invoiceEntity.setTaxReformFlag(TaxReformFlagEnum.PILOT.code());
            } else if (!pimSyncCommonService.commonCopyProperties(authRequest.getReqFrom(), authMain, invoiceEntity, syncOpType)) {
                return false;
            }
        } catch (BeansException e) {
            logger.error("处理国税底账档发票同步逻辑--拷贝信息异常！", e);
            return false;
        }
        invoiceEntity.setId(syncOpType.getOpInvoiceId());
        invoiceEntity.setInvoiceCode(authMain.getInvoiceCode());
        invoiceEntity.setInvoiceNo(authMain.getInvoiceNo());
        invoiceEntity.setTaxInvoiceId(authMain.getTaxInvoiceId());
        invoiceEntity.setAuthStatus(authMain.getAuthStatus());
        invoiceEntity.setAuthSyncStatus(authMain.getAuthSyncStatus());
        invoiceEntity.setAuthTaxPeriod(authMain.getAuthTaxPeriod());
        invoiceEntity.setAuthBussiDate(authMain.getAuthBussiDate());
        invoiceEntity.setAuthRemark(authMain.getAuthRemark());
        invoiceEntity.setStatus(isNew ? authMain.getStatus() : pimSyncCommonService.getStatusForUpdate(authMain.getStatus(),
                authMain.getRedStatus(), PimOriginEnum.AUTH.code(), syncOpType.getInvoiceEntity()));
        pimCommonService.analysisIssueMessage(invoiceEntity);
        if (isNew) {
            pimInvoiceMainDao.insertSelective(invoiceEntity);
        } else {
            pimInvoiceMainDao.updateByPrimaryKeySelective(invoiceEntity);
        }
        pimSyncCommonService.addInvoiceHistory(invoiceEntity, PimOriginEnum.AUTH.code(), isNew ? 0 : 1,
                invoiceEntity.getUpdateUserId(), invoiceEntity.getUpdateUserName(), isNew ? "国税底账同步新增" : "国税底账同步更新");
        return true;
    }

    //处理MQ回复
    @Override
    public boolean handleReply(PimInvoiceInRespEntity respEntity, String replyJson, boolean isMakeUp) {
        logger.info("处理国税底账档发票同步逻辑--回复MQ消息：{}", replyJson);
        try {
            respEntity.setRespStatus(1);
            return pimSyncCommonService.updateRespEntity(respEntity) > 0;
        } catch (Exception e) {
            logger.error("处理国税底账档发票同步逻辑--回复MQ消息异常！！！", e);
            respEntity.setRespStatus(2);
            pimSyncCommonService.updateRespEntity(respEntity);
        }
        return false;
    }

    @Override
    public void sendReplyMsg(MsPimInvoiceSyncResponse syncResponse) {
        logger.info("处理国税底账档发票同步逻辑--回复MQ消息：{}", JSON.toJSONString(syncResponse));
    }
}
