package com.calnelor.phoenix.pim.service;

import com.alibaba.fastjson.JSON;
import com.calnelor.phoenix.pim.common.mapstuct.PimSendMapper;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceMainEntity;
import com.calnelor.xplatmq.rabbit.RabbitmqService;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 退票发票推送物流中心（寄回销方）
 */
@Service
public class PimPushLogisticsService {
    private static final Logger logger = LoggerFactory.getLogger(PimPushLogisticsService.class);

    static final String LOGISTICS_QUEUE = "pim.logistics.invoice.queue";

    @Autowired
    RabbitmqService rabbitmqService;

    @Autowired
    PimSendMapper pimSendMapper;

    public void triggerInvoiceToLogistics(PimInvoiceMainEntity invoiceEntity) {
        if (invoiceEntity == null) {
            return;
        }
        Map<String, Object> headers = new HashMap<>();
        headers.put("invoiceId", String.valueOf(invoiceEntity.getId()));
        headers.put("purchaserGroupId", String.valueOf(invoiceEntity.getPurchaserGroupId()));
        rabbitmqService.send(LOGISTICS_QUEUE, JSON.toJSONString(pimSendMapper.triggerToSellerCopy(invoiceEntity)), headers);
        logger.info("退票发票推送物流中心，invoiceId[{}]", invoiceEntity.getId());
    }
}
