package com.calnelor.phoenix.pim.common.mapstuct;

import com.calnelor.phoenix.pim.bean.PimSyncRedBean;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceSyncSellerDirectMain;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceSyncSellerExtractMain;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceSyncSellerManualMain;
import org.mapstruct.Mapper;

@Mapper(componentModel = "spring")
public interface PimSyncSellerMapper {

    PimSyncRedBean sellerDirectToRedBean(MsPimInvoiceSyncSellerDirectMain sellerDirectMain);

    PimSyncRedBean sellerExtractToRedBean(MsPimInvoiceSyncSellerExtractMain sellerExtractMain);

    PimSyncRedBean sellerManualToRedBean(MsPimInvoiceSyncSellerManualMain sellerManualMain);
}
