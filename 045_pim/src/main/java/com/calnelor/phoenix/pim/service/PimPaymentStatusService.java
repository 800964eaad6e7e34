package com.calnelor.phoenix.pim.service;

import com.calnelor.phoenix.pim.client.model.MsPimInvoiceMultiResponse;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceMultiResult;
import com.calnelor.phoenix.pim.client.model.MsPimInvoicePaymentRequest;
import com.calnelor.phoenix.pim.repository.dao.PimInvoiceMainDao;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceMainEntity;
import com.calnelor.xplatframework.model.Response;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 发票付款状态更新
 */
@Service
public class PimPaymentStatusService {
    private static final Logger logger = LoggerFactory.getLogger(PimPaymentStatusService.class);

    @Autowired
    PimInvoiceMainDao pimInvoiceMainDao;

    @Autowired
    PimOperateService pimOperateService;

    public MsPimInvoiceMultiResponse updatePaymentInfo(MsPimInvoicePaymentRequest request) {
        MsPimInvoiceMultiResponse response = new MsPimInvoiceMultiResponse();
        if (CollectionUtils.isEmpty(request.getInvoiceIds()) || request.getPaymentStatus() == null) {
            return response.code(Response.Fail).message("发票id和付款状态不能为空").totalNum(0).successNum(0).failNum(0);
        }
        String batchNo = String.valueOf(System.currentTimeMillis());
        List<MsPimInvoiceMultiResult> results = new ArrayList<>();
        int success = 0;
        for (Long invoiceId : request.getInvoiceIds()) {
            MsPimInvoiceMultiResult result = new MsPimInvoiceMultiResult().invoiceId(invoiceId);
            PimInvoiceMainEntity entity = pimInvoiceMainDao.selectByPrimaryKey(invoiceId);
            if (entity == null) {
                results.add(result.code(Response.Fail).message("发票不存在"));
                continue;
            }
            try {
                entity.setPaymentStatus(request.getPaymentStatus());
                entity.setPaymentDate(request.getPaymentDate());
                entity.setPaymentAmount(StringUtils.isEmpty(request.getPaymentAmount()) ? null : new BigDecimal(request.getPaymentAmount()));
                pimOperateService.updatePaymentStatus(entity, request.getPaymentUserId(), request.getPaymentUserName(), batchNo);
                results.add(result.code(Response.OK).message("付款状态更新成功"));
                success++;
            } catch (Exception e) {
                logger.error("付款状态更新异常，invoiceId[{}]", invoiceId, e);
                results.add(result.code(Response.Fail).message("付款状态更新失败"));
            }
        }
        int total = request.getInvoiceIds().size();
        return response.code(success > 0 ? Response.OK : Response.Fail).message(success > 0 ? "操作成功" : "操作失败")
                .result(results).totalNum(total).successNum(success).failNum(total - success);
    }
}
