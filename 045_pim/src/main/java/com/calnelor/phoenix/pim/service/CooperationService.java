package com.calnelor.phoenix.pim.service;

import com.alibaba.fastjson.JSON;
import com.calnelor.phoenix.pim.common.CooperationTools;
import com.calnelor.phoenix.pim.common.mapstuct.PimSendMapper;
import com.calnelor.phoenix.pim.repository.dao.PimInvoiceMainDao;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceMainEntity;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 协同服务：发票推送资金计划
 */
@Service
public class CooperationService {
    private static final Logger logger = LoggerFactory.getLogger(CooperationService.class);

    @Autowired
    PimInvoiceMainDao pimInvoiceMainDao;

    @Autowired
    PimSendMapper pimSendMapper;

    @Autowired
    CooperationTools cooperationTools;

    /**
     * 发票（已关联业务单）推送资金计划
     * @param invoiceId 发票id
     * @param salesbillCreateTime 业务单创建时间（毫秒）
     */
    public boolean sendInvoiceToFundplan(Long invoiceId, String salesbillCreateTime) {
        PimInvoiceMainEntity invoiceEntity = pimInvoiceMainDao.selectByPrimaryKey(invoiceId);
        if (invoiceEntity == null) {
            logger.warn("推送资金计划--发票不存在，invoiceId[{}]", invoiceId);
            return false;
        }
        Map<String, String> properties = new HashMap<>();
        properties.put("eventType", "invoiceToFundplan");
        properties.put("customerNo", "");
        properties.put("originatorNo", "");
        properties.put("platformNo", "4");
        properties.put("businessNo", invoiceEntity.getInvoiceNo());
        properties.put("purchaserGroupId", String.valueOf(invoiceEntity.getPurchaserGroupId()));
        properties.put("sellerGroupId", String.valueOf(invoiceEntity.getSellerGroupId()));
        properties.put("salesbillCreateTime", salesbillCreateTime);
        boolean sendFlag = cooperationTools.sendCooperation(JSON.toJSONString(pimSendMapper.triggerToSellerCopy(invoiceEntity)), properties);
        logger.info("推送资金计划，invoiceId[{}]，结果[{}]", invoiceId, sendFlag);
        return sendFlag;
    }
}
