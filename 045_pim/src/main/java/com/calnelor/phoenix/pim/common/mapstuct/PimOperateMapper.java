package com.calnelor.phoenix.pim.common.mapstuct;

import com.calnelor.phoenix.pim.repository.model.PimInvoiceDownloadEntity;
import org.mapstruct.Mapper;
import org.mapstruct.Mapping;
import org.mapstruct.Mappings;

@Mapper(componentModel = "spring")
public interface PimOperateMapper {

    /**
     * 下载中心记录(处理中)
     */
    @Mappings({
            @Mapping(target = "processStatus", constant = "0"),
            @Mapping(target = "currentNum", constant = "0"),
            @Mapping(target = "createTime", expression = "java(new java.util.Date())"),
            @Mapping(target = "updateTime", expression = "java(new java.util.Date())")
    })
    PimInvoiceDownloadEntity toDownloadEntity(Long id, Integer downloadType, String downloadFileName, String downloadSuffix,
                                              Long downloadGroupId, Long downloadUserId, String downloadUserName,
                                              String processRemark);
}
