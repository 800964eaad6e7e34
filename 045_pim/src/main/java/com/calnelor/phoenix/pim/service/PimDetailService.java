package com.calnelor.phoenix.pim.service;

import com.calnelor.phoenix.pim.client.model.MsParam;
import com.calnelor.phoenix.pim.client.model.MsParamGroup;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceItemEntity;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceItemExample;

import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.stereotype.Service;

/**
 * 发票明细查询条件
 */
@Service
public class PimDetailService {

    /** 明细条件的参数类型（0 为发票主表条件） */
    private static final int DETAIL_PARAM_TYPE = 1;

    /**
     * 由发票id与查询条件组（只取明细条件）拼装明细查询条件
     */
    public PimInvoiceItemExample dealDetailParam(List<Long> invoiceIds, List<MsParamGroup> paramGroups) {
        PimInvoiceItemExample example = new PimInvoiceItemExample();
        List<MsParamGroup> groups = CollectionUtils.isEmpty(paramGroups) ? Collections.singletonList(new MsParamGroup()) : paramGroups;
        for (MsParamGroup group : groups) {
            PimInvoiceItemExample.Criteria criteria = example.or();
            if (CollectionUtils.isNotEmpty(invoiceIds)) {
                PimQueryService.addParam(criteria, "invoice_id", "in", invoiceIds.stream().map(String::valueOf)
                        .collect(Collectors.joining("#")));
            }
            if (group.getParams() == null) {
                continue;
            }
            for (MsParam param : group.getParams()) {
                if (param.getParamType() != null && param.getParamType() == DETAIL_PARAM_TYPE) {
                    PimQueryService.addParam(criteria, PimQueryService.toColumn(param.getParamKey(), PimInvoiceItemEntity.class),
                            param.getParamCondition(), param.getParamValue());
                }
            }
        }
        example.setOrderByClause("invoice_id, id");
        return example;
    }
}
