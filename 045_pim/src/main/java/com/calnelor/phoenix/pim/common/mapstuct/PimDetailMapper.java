package com.calnelor.phoenix.pim.common.mapstuct;

import com.calnelor.phoenix.pim.bean.PimDetailInvoiceBean;
import com.calnelor.phoenix.pim.bean.PimDetailInvoiceExportBean;
import com.calnelor.phoenix.pim.client.model.MsParamGroup;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceParamGroup;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceItemEntity;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceMainEntity;
import java.util.List;
import java.util.Map;
import org.mapstruct.Context;
import org.mapstruct.Mapper;
import org.mapstruct.Mapping;
import org.mapstruct.Mappings;

@Mapper(componentModel = "spring")
public interface PimDetailMapper {

    /**
     * 明细导出查询条件 -> 发票查询条件
     */
    List<MsPimInvoiceParamGroup> detailParamToInvoiceParam(List<MsParamGroup> paramGroups);

    /**
     * 明细及其发票 -> 明细导出行
     */
    List<PimDetailInvoiceBean> itemListAndInvoiceMapToBeanList(List<PimInvoiceItemEntity> itemList,
                                                               @Context Map<Long, PimInvoiceMainEntity> invoiceMap);

    @Mappings({
            @Mapping(source = "id", target = "itemId")
    })
    PimDetailInvoiceExportBean itemToBean(PimInvoiceItemEntity item, @Context Map<Long, PimInvoiceMainEntity> invoiceMap);
}
