package com.calnelor.phoenix.pim.common.mapstuct;

import com.calnelor.phoenix.pim.repository.model.PimInvoiceHistoryEntity;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceMainEntity;
import org.mapstruct.Mapper;
import org.mapstruct.Mapping;
import org.mapstruct.Mappings;

@Mapper(componentModel = "spring")
public interface PimHistoryMapper {

    /**
     * 发票操作历史(id 由调用方生成)
     */
    @Mappings({
            @Mapping(target = "id", ignore = true),
            @Mapping(source = "invoiceEntity.id", target = "invoiceId"),
            @Mapping(source = "invoiceEntity.status", target = "status"),
            @Mapping(target = "opTime", expression = "java(new java.util.Date())"),
            @Mapping(target = "createTime", expression = "java(new java.util.Date())"),
            @Mapping(target = "updateTime", expression = "java(new java.util.Date())")
    })
    PimInvoiceHistoryEntity invoiceMainEntityToHistoryEntity(PimInvoiceMainEntity invoiceEntity, Integer actionFrom,
                                                             Integer actionType, Long opUserId, String opUserName,
                                                             String opRemark);
}
