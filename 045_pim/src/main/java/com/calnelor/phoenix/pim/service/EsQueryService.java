package com.calnelor.phoenix.pim.service;

import com.calnelor.phoenix.pim.bean.PimAmtStatisticEntity;
import com.calnelor.phoenix.pim.bean.PimInvoiceMainExtExample;
import com.calnelor.phoenix.pim.client.model.MsInvoiceAmountAggregationRequest;
import com.calnelor.phoenix.pim.client.model.MsInvoiceAmountAggregationResponse;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceGetPageRequest;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceGetPageResponse;
import com.calnelor.phoenix.pim.repository.daoext.PimInvoiceMainDaoExt;
import com.calnelor.xplatframework.model.Response;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 发票查询（pim.elasticsearch.isOpenEs=true 时使用）。
 * 这里没有 Elasticsearch 索引：索引内容即发票主表，查询落到同样的条件上。
 */
@Service
public class EsQueryService {

    @Autowired
    PimQueryService pimQueryService;

    @Autowired
    PimInvoiceMainDaoExt pimInvoiceMainDaoExt;

    public MsPimInvoiceGetPageResponse listInvoiceBySelective(MsPimInvoiceGetPageRequest request) {
        return pimQueryService.listInvoiceBySelective(request);
    }

    public MsPimInvoiceGetPageResponse getPage(MsPimInvoiceGetPageRequest request, boolean isBills) {
        return pimQueryService.getPage(request, isBills);
    }

    /**
     * 金额聚合：发票数、含税金额、不含税金额、税额
     */
    public MsInvoiceAmountAggregationResponse amountAggregation(MsInvoiceAmountAggregationRequest request) {
        MsInvoiceAmountAggregationResponse response = new MsInvoiceAmountAggregationResponse();
        PimInvoiceMainExtExample example = new PimInvoiceMainExtExample();
        pimQueryService.combineInvoiceParam(request.getOrgIds(), request.getParamGroups(), example);
        PimAmtStatisticEntity statistic = pimInvoiceMainDaoExt.amtStatisticByExample(example);
        response.setResult(statistic);
        response.setCode(Response.OK);
        response.setMessage("查询成功");
        return response;
    }
}
